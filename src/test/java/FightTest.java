/*
 * Runs fights frame by frame through MenuTest.frame, where each call is one paint and so one
 * update. The first test lets a single enemy walk up to the player and strike until the player's
 * last hit point ends the game. The second sets enemies on both sides of the player and checks
 * which of them its attacks reach before the stages are cleared.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {
    @BeforeClass
    public static void startHost() {
        MenuTest.startHost();
    }

    @Test
    public void enemyApproachesAttacksAgainAndItsLastHitEndsTheGame() {
        GameCanvas canvas = new GameCanvas(MenuTest.midlet);
        // Fire on the first menu item loads stage 1. The other enemy's long delay leaves only the
        // first one acting.
        canvas.keyPressed(-5);
        Actor player = canvas.player;
        Actor enemy = (Actor) canvas.actors.elementAt(1);
        Actor other = (Actor) canvas.actors.elementAt(2);
        player.hitPoints = 2;
        other.delay = 10000;
        for (int i = 0; i < 200 && enemy.action != 6; i++) {
            MenuTest.frame(canvas);
        }
        assertEquals(6, enemy.action);
        assertEquals(0, enemy.facing);
        assertTrue(enemy.x < 224 && enemy.hitsBody(player));
        // An enemy standing in the attack's way is on the same team and is not hit.
        other.x = player.x;
        other.y = player.y;
        GameTest.frames(canvas, 6);
        assertEquals(1, player.hitPoints);
        assertEquals(12, player.action);
        assertEquals(3, other.hitPoints);
        // The attack is done: the timer starts again and counts down while the bodies touch.
        assertEquals(0, enemy.action);
        assertEquals(enemy.attackTimerStart - 1, enemy.attackTimer);
        // Each later attack takes a point. With none left, update sets gameState 0, and the next
        // paint draws the menu.
        for (int i = 0; i < 100 && canvas.gameState == 1; i++) {
            MenuTest.frame(canvas);
        }
        assertEquals(0, canvas.gameState);
        assertNotEquals(0, MenuTest.at(MenuTest.frame(canvas), 120, 30));
    }

    @Test
    public void playerHitsOncePerAttackAndClearingStagesLeadsOn() {
        GameCanvas canvas = GameTest.newGame();
        Actor player = canvas.player;
        Actor ahead = (Actor) canvas.actors.elementAt(1);
        Actor behind = (Actor) canvas.actors.elementAt(2);
        ahead.x = player.x + 30;
        behind.x = player.x - 30;
        ahead.y = player.y;
        behind.y = player.y;
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.keyReleased(Canvas.KEY_NUM5);
        GameTest.frames(canvas, 8);
        // The attack hits only on its attack frame, so over eight frames the enemy ahead loses one
        // point, 3 to 2, and takes action 2. The enemy behind keeps all 3.
        assertEquals(2, ahead.hitPoints);
        assertEquals(2, ahead.action);
        assertEquals(3, behind.hitPoints);
        // The special reaches both sides; defeated enemies flash the screen on stage 1 and leave.
        canvas.keyPressed(Canvas.KEY_NUM0);
        boolean flash = false;
        for (int i = 0; i < 200 && canvas.stage == 1; i++) {
            flash |= MenuTest.at(MenuTest.frame(canvas), 5, 5) == 0xFFFFFF;
        }
        assertTrue(flash);
        assertEquals(2, canvas.stage);
        assertEquals(4, canvas.actors.size());
        canvas.loadStage(4);
        canvas.actors.setSize(1);
        MenuTest.frame(canvas);
        assertEquals(0, canvas.gameState);
    }
}
