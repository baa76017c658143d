import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The world and the frame loop. Each frame is one paint: the menu while gameState is 0.
 */
public class GameCanvas extends Canvas implements Runnable {
    static final int screenWidth = 240;
    static final int screenHeight = 320;
    static final int centerX = 120;
    static final int centerY = 160;
    static boolean optionOn;
    SpriteSheet[] sheets;
    int stage;
    int cameraX;
    int cameraY;
    // 0 the menu, 4 paused
    int gameState;
    int leftBound;
    int rightBound;
    Scene scene;
    MenuScreen menu;
    boolean running;

    public GameCanvas(MainMIDlet midlet) {
        this.menu = new MenuScreen(new SpriteSheet("menu"), midlet);
        this.running = true;
    }

    /**
     * About 15 frames a second until the MIDlet is destroyed.
     */
    public void run() {
        while (this.running) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(66);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (this.gameState == 0) {
            this.menu.render(g);
        }
    }

    protected void keyPressed(int keyCode) {
        if (this.gameState == 0) {
            this.menu.handleKey(keyCode);
        }
    }
}
