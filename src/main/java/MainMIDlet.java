import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the game canvas in full-screen mode and runs its frame loop.
 */
public class MainMIDlet extends MIDlet {
    GameCanvas canvas;

    protected void startApp() {
        // The canvas is made once; a resumed MIDlet keeps it.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
            this.canvas.setFullScreenMode(true);
            new Thread(this.canvas).start();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.canvas.running = false;
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
