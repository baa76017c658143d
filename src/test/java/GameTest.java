/*
 * Plays stage 1 on canvases driven frame by frame, checking the load from the stage file, saving
 * and continuing, walking with its bounds and camera, attack timing and pause. newGame holds every
 * actor after the player with a long delay, so update only counts their delays down and the player
 * acts alone.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    @BeforeClass
    public static void startHost() {
        MenuTest.startHost();
    }

    /** A new game whose enemies wait, so that only the player acts. */
    static GameCanvas newGame() {
        GameCanvas canvas = new GameCanvas(MenuTest.midlet);
        canvas.keyPressed(-5);
        for (int i = 1; i < canvas.actors.size(); i++) {
            ((Actor) canvas.actors.elementAt(i)).delay = 10000;
        }
        return canvas;
    }

    static void frames(GameCanvas canvas, int n) {
        for (int i = 0; i < n; i++) {
            MenuTest.frame(canvas);
        }
    }

    @Test
    public void newGameLoadsStageOneFromItsFile() {
        GameCanvas canvas = new GameCanvas(MenuTest.midlet);
        canvas.keyPressed(-5);
        assertEquals(1, canvas.stage);
        // The stage's width of 720 becomes rightBound.
        assertEquals(3, canvas.actors.size());
        assertEquals(720, canvas.rightBound);
        Actor enemy = (Actor) canvas.actors.elementAt(2);
        assertEquals(480, enemy.x);
        assertEquals(272, enemy.y);
        assertEquals(1, enemy.team);
        assertEquals(20, enemy.delay);
        // The player stands at x 48 with its feet at y 272, its shadow below.
        int[] pixels = MenuTest.frame(canvas);
        assertEquals(0x3070E0, MenuTest.at(pixels, 48, 240));
        assertEquals(0x1A140F, MenuTest.at(pixels, 48, 275));
    }

    @Test
    public void continueStartsAtTheSavedStage() throws Exception {
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        GameCanvas canvas = new GameCanvas(MenuTest.midlet);
        // Down then fire picks the second item, and an empty store makes savedStage give 1.
        MenuTest.keys(canvas, new int[] {-2, -5});
        assertEquals(1, canvas.stage);
        canvas.loadStage(3);
        // -7 saves stage 3 and returns to the menu.
        canvas.keyPressed(-7);
        assertEquals(0, canvas.gameState);
        assertNotEquals(0, MenuTest.at(MenuTest.frame(canvas), 120, 30));
        canvas = new GameCanvas(MenuTest.midlet);
        MenuTest.keys(canvas, new int[] {-2, -5});
        assertEquals(3, canvas.stage);
        assertEquals(1, canvas.gameState);
    }

    @Test
    public void walkingStaysInTheStageAndTheCameraFollows() {
        GameCanvas canvas = newGame();
        Actor player = canvas.player;
        canvas.keyPressed(-4);
        frames(canvas, 10);
        // -4 walks 4 px a frame: 48 + 10 × 4 = 88.
        assertEquals(88, player.x);
        assertEquals(1, player.action);
        canvas.keyPressed(Canvas.KEY_NUM6);
        frames(canvas, 200);
        assertEquals(700, player.x);
        // The camera is min(700 − 120, 720 − 240) = 480, held at the stage's right end.
        assertEquals(480, canvas.cameraX);
        canvas.keyPressed(-3);
        frames(canvas, 50);
        // 700 − 50 × 4 = 500, and the camera is 500 − 120 = 380. Facing left mirrors the sprite.
        assertEquals(500, player.x);
        assertEquals(380, canvas.cameraX);
        assertEquals(Sprite.TRANS_MIRROR, player.transform);
        canvas.keyPressed(-2);
        frames(canvas, 20);
        // Down moves 2 px a frame, yet y ends at 298, not 272 + 40 = 312.
        assertEquals(298, player.y);
        // A released key still counts for the next frame, so a short tap moves.
        canvas.keyReleased(-2);
        frames(canvas, 2);
        // The first frame still moves and then clears key. The second finds no key while walking
        // and stands the player.
        assertEquals(0, player.action);
        canvas.keyPressed(Canvas.KEY_NUM4);
        frames(canvas, 200);
        assertEquals(20, player.x);
        // 20 − 120 is below leftBound, so the camera stops at 0.
        assertEquals(0, canvas.cameraX);
    }

    @Test
    public void attackAndSpecialHoldOtherActionsUntilTheirDelayEnds() {
        GameCanvas canvas = newGame();
        Actor player = canvas.player;
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.keyReleased(Canvas.KEY_NUM5);
        frames(canvas, 1);
        assertEquals(13, player.action);
        assertEquals(6, player.delay);
        // While the 6-frame delay runs, controlPlayer is skipped, so the held 0 starts the special
        // only once the delay ends.
        canvas.keyPressed(Canvas.KEY_NUM0);
        frames(canvas, 6);
        assertEquals(13, player.action);
        assertEquals(0, player.delay);
        frames(canvas, 1);
        assertEquals(21, player.action);
        // The special is painted over a black screen.
        assertEquals(0, MenuTest.at(MenuTest.frame(canvas), 5, 5));
        canvas.keyReleased(Canvas.KEY_NUM0);
        frames(canvas, 12);
        assertEquals(0, player.action);
        assertEquals(0x405030, MenuTest.at(MenuTest.frame(canvas), 5, 5));
    }

    @Test
    public void pauseHoldsTheFramesStill() {
        GameCanvas canvas = newGame();
        Actor player = canvas.player;
        canvas.keyPressed(-4);
        frames(canvas, 1);
        canvas.keyPressed(-6);
        // Keys still set key while paused, so this -4 waits for play to resume.
        canvas.keyPressed(-4);
        int frame = player.frame;
        frames(canvas, 5);
        assertEquals(4, canvas.gameState);
        // gameState 4 skips update: x stays at 48 + 4 and the animation frame holds.
        assertEquals(52, player.x);
        assertEquals(frame, player.frame);
        canvas.keyPressed(-6);
        frames(canvas, 1);
        // One frame after resuming, the waiting -4 moves the player 4 px.
        assertEquals(56, player.x);
    }
}
