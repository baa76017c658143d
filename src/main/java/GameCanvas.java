import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The world and the frame loop. Each frame is one paint: the menu while gameState is 0, else one
 * step of the stage and its actors.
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
    // 0 the menu, 1 playing, 4 paused
    int gameState;
    int leftBound;
    int rightBound;
    Scene scene;
    MenuScreen menu;
    boolean running;
    Vector actors;
    Actor player;
    // The last key pressed in play, kept until it is released
    int key;
    boolean keyHeld;

    public GameCanvas(MainMIDlet midlet) {
        this.menu = new MenuScreen(new SpriteSheet("menu"), midlet);
        this.running = true;
    }

    /**
     * About 15 frames a second until the MIDlet is destroyed. Keys and paints arrive on the host's
     * event thread, one at a time.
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
        if (this.gameState == 1) {
            update();
        }
        // Black behind the menu, the ground's colour behind the stage
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor((this.gameState == 0) ? 0 : 0x405030);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (this.gameState == 0) {
            this.menu.render(g);
            return;
        }
        for (int i = 0; i < this.actors.size(); i++) {
            ((Actor) this.actors.elementAt(i)).paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        if (this.gameState == 0) {
            this.menu.handleKey(keyCode);
            // Items 0 and 1 leave the menu: a new game, or the saved stage.
            if (this.menu.state == 0 || this.menu.state == 1) {
                loadStage((this.menu.state == 0) ? 1 : savedStage());
                this.menu.state = -1;
            }
        } else if (keyCode == -6) {
            this.gameState = (this.gameState == 4) ? 1 : 4;
        } else if (keyCode == -7) {
            saveStage();
            this.gameState = 0;
        } else {
            this.key = keyCode;
            this.keyHeld = true;
        }
    }

    protected void keyReleased(int keyCode) {
        if (keyCode == this.key) {
            this.keyHeld = false;
        }
    }

    /**
     * /stage/N.txt holds the scene's width and maxY, the count and numbers of the sheets it loads,
     * then the actors' records of 11 ints.
     */
    void loadStage(int n) {
        int[] data = ResourceUtil.loadInts("/stage/" + n + ".txt");
        this.stage = n;
        this.scene = new Scene(data[0], data[1]);
        this.leftBound = 0;
        this.rightBound = this.scene.width;
        this.sheets = new SpriteSheet[data[2]];
        for (int i = 0; i < this.sheets.length; i++) {
            this.sheets[i] = new SpriteSheet("" + data[3 + i]);
        }
        this.actors = new Vector();
        for (int p = 3 + this.sheets.length; p + 11 <= data.length; p += 11) {
            int[] record = new int[11];
            System.arraycopy(data, p, record, 0, 11);
            Actor a = new Actor(record);
            a.world = this;
            a.loadFromData();
            this.actors.addElement(a);
            if (a.team == 0) {
                this.player = a;
            }
        }
        this.key = 0;
        this.gameState = 1;
    }

    /**
     * One step of play: an actor with a delay counts it down, the others act; all move, attacks
     * hit, defeated enemies leave when their action is done and the camera follows the player. The
     * game ends when the player has no hit points; with no enemy left the next stage loads.
     */
    void update() {
        for (int i = 0; i < this.actors.size(); i++) {
            ((Actor) this.actors.elementAt(i)).updateBoxes();
        }
        for (int i = 0; i < this.actors.size(); i++) {
            Actor a = (Actor) this.actors.elementAt(i);
            if (a.delay > 0) {
                a.delay--;
            } else if (a.team == 0) {
                controlPlayer(a);
            } else if (a.hitPoints > 0) {
                controlEnemy(a);
            }
            a.move();
        }
        for (int i = 0; i < this.actors.size(); i++) {
            hit((Actor) this.actors.elementAt(i));
        }
        for (int i = this.actors.size() - 1; i >= 0; i--) {
            Actor a = (Actor) this.actors.elementAt(i);
            if (a.team != 0 && a.hitPoints <= 0 && a.done) {
                this.actors.removeElementAt(i);
            }
        }
        if (!this.keyHeld) {
            this.key = 0;
        }
        if (this.player.hitPoints <= 0) {
            this.gameState = 0;
        } else if (this.actors.size() == 1) {
            // Only the player is left: the next stage, or the menu after stage 4.
            if (this.stage == 4) {
                this.gameState = 0;
            } else {
                loadStage(this.stage + 1);
            }
        }
        this.cameraX = Math.max(this.leftBound, Math.min(this.player.x - centerX, this.rightBound - screenWidth));
    }

    // An enemy faces the player and walks to it; touching it, it counts attackTimer down to attack.
    void controlEnemy(Actor e) {
        if ((e.action == 2 || e.action == 6) && !e.done) {
            return;
        }
        if (e.action == 6) {
            e.attackTimer = e.attackTimerStart;
        }
        e.setDirection((this.player.x < e.x) ? 0 : 1);
        if (!e.hitsBody(this.player)) {
            if (e.action != 1) {
                e.setAction(1);
            }
            e.setVelocity((this.player.x < e.x) ? -3 : 3, (this.player.y < e.y) ? -1 : ((this.player.y > e.y) ? 1 : 0));
        } else if (--e.attackTimer <= 0) {
            e.setAction(6);
        } else if (e.action != 0) {
            e.setAction(0);
        }
    }

    // An attack on its attack frame takes a hit point from each actor of the other team it meets.
    void hit(Actor a) {
        boolean attacking = (a.team == 0) ? (a.action == 13 || a.action == 21) : (a.action == 6);
        if (!attacking || a.frame != a.attackFrame) {
            return;
        }
        for (int i = 0; i < this.actors.size(); i++) {
            Actor t = (Actor) this.actors.elementAt(i);
            if (t.team != a.team && t.hitPoints > 0 && a.hitsAttackBox(t)) {
                t.hitPoints--;
                if (t.team == 0) {
                    t.setAction(12);
                } else {
                    t.setAction((t.hitPoints > 0) ? 2 : 16);
                }
            }
        }
    }

    // The arrows or 2, 4, 6, 8 walk, 5 or fire attacks, 0 is the special.
    void controlPlayer(Actor p) {
        int k = this.key;
        int dx = (k == KEY_NUM4 || k == -3) ? -4 : ((k == KEY_NUM6 || k == -4) ? 4 : 0);
        int dy = (k == KEY_NUM2 || k == -1) ? -2 : ((k == KEY_NUM8 || k == -2) ? 2 : 0);
        if (k == KEY_NUM5 || k == -5) {
            p.setAction(13);
        } else if (k == KEY_NUM0) {
            p.setAction(21);
        } else if (dx != 0 || dy != 0) {
            if (p.action != 1) {
                p.setAction(1);
            }
            if (dx != 0) {
                p.setDirection((dx < 0) ? 0 : 1);
            }
            p.setVelocity(dx, dy);
        } else if (p.action == 1 || p.done) {
            p.setAction(0);
        }
    }

    // The stage to continue from, 1 when nothing is saved
    int savedStage() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            int n = (store.getNumRecords() > 0) ? store.getRecord(1)[0] : 1;
            store.closeRecordStore();
            return n;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return 1;
        }
    }

    void saveStage() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            byte[] record = {(byte) this.stage};
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, 1);
            } else {
                store.addRecord(record, 0, 1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
