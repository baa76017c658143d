/*
 * Starts one headless MIDP host for every test class and gives them helpers: frame paints a canvas
 * into an off-screen image and returns its pixels, at reads one pixel without alpha, and keys
 * presses a run of keys. Most tests make their own canvases and paint them directly, apart from
 * the one the MIDlet's thread repaints. The last three test ScrollText, SpriteSheet and
 * fillAlphaRect on their own.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {
    /**
     * Shared by the test classes, and reset after the exit test ends its MIDlet.
     */
    static MainMIDlet midlet;
    static String message = "";

    @BeforeClass
    public static void startHost() {
        if (midlet == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "MainMIDlet"});
            midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable e) {
                    message = text;
                }
            });
        }
    }

    /** Paints one frame of the canvas and gives its pixels. */
    static int[] frame(GameCanvas canvas) {
        Image image = Image.createImage(240, 320);
        // paint runs update when gameState is 1, so each call is one step of play.
        canvas.paint(image.getGraphics());
        return pixels(image);
    }

    static int[] pixels(Image image) {
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    static int at(int[] pixels, int x, int y) {
        return pixels[y * 240 + x] & 0xFFFFFF;
    }

    /** Text is antialiased: a heading pixel is a dim or bright yellow, a plain one grey. */
    static boolean heading(int pixel) {
        // 0xFFCC00 gives 0 < 127, true; a grey 0x808080 gives 128 < 64, false.
        return (pixel & 0xFF) < (pixel >> 16) / 2;
    }

    static void keys(GameCanvas canvas, int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            canvas.keyPressed(codes[i]);
        }
    }

    @Test
    public void startsOnTheMenuWithTheBackdropLooping() throws Exception {
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(20);
        }
        GameCanvas canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        assertEquals(240, canvas.getWidth());
        assertEquals(320, canvas.getHeight());
        // The backdrop's four frames bob down and up: only frame 0 (and 4) reach y 12.
        canvas = new GameCanvas(midlet);
        boolean[] top = new boolean[5];
        for (int i = 0; i < 5; i++) {
            top[i] = at(frame(canvas), 120, 12) != 0;
        }
        assertArrayEquals(new boolean[] {true, false, false, false, true}, top);
    }

    @Test
    public void upAndDownWrapTheHighlight() {
        GameCanvas canvas = new GameCanvas(midlet);
        // Up from the first item wraps to the last, moving the highlight from y 85 to y 240. Down
        // wraps it back.
        canvas.keyPressed(-1);
        int[] pixels = frame(canvas);
        assertEquals(0, at(pixels, 120, 85));
        assertNotEquals(0, at(pixels, 120, 240));
        canvas.keyPressed(Canvas.KEY_NUM8);
        pixels = frame(canvas);
        assertNotEquals(0, at(pixels, 120, 85));
        assertEquals(0, at(pixels, 120, 240));
    }

    @Test
    public void itemThreeTogglesTheOptionHighlight() {
        GameCanvas canvas = new GameCanvas(midlet);
        // Three downs reach item 3. Turning the option on moves its lit pixel from x 45 to x 120.
        keys(canvas, new int[] {-2, -2, -2});
        assertNotEquals(0, at(frame(canvas), 45, 163));
        canvas.keyPressed(-5);
        assertTrue(GameCanvas.optionOn);
        assertEquals(0, at(frame(canvas), 45, 163));
        assertNotEquals(0, at(frame(canvas), 120, 163));
        // optionOn is static, so switching it off again keeps later tests from seeing it on.
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertFalse(GameCanvas.optionOn);
    }

    @Test
    public void introAndAboutPanelsOpenScrollAndClose() {
        for (int item = 4; item <= 5; item++) {
            GameCanvas canvas = new GameCanvas(midlet);
            for (int i = 0; i < item; i++) {
                canvas.keyPressed(-2);
            }
            canvas.keyPressed(-5);
            canvas.keyPressed(-7);
            for (int i = 0; i < 6; i++) {
                frame(canvas);
            }
            int[] pixels = frame(canvas);
            // The intro's title is 120 px wide, the about title 80 px.
            assertEquals(item == 4, at(pixels, 70, 50) != 0);
            assertNotEquals(0, at(pixels, 120, 50));
            // The next frame shows the same text 2 px higher. The intro wraps to 220 px from x 15
            // and opens with a heading; the about text wraps to 200 px.
            int[] next = frame(canvas);
            boolean wide = false;
            boolean heading = false;
            for (int y = 70; y < 258; y++) {
                for (int x = 15; x < 230; x++) {
                    assertEquals(at(pixels, x, y + 2), at(next, x, y));
                    // 15 + 200 = 215, so only text wrapped to 220 px reaches x 215.
                    wide |= x >= 215 && at(pixels, x, y) != 0;
                    heading |= heading(at(pixels, x, y));
                }
            }
            assertEquals(item == 4, wide);
            assertEquals(item == 4, heading);
            canvas.keyPressed(-7);
            for (int i = 0; i < 13; i++) {
                frame(canvas);
            }
            assertEquals(-1, canvas.menu.state);
            assertNotEquals(0, at(frame(canvas), 120, 12));
        }
    }

    @Test
    public void moreGamesHandsItsUrlToTheDevice() throws Exception {
        GameCanvas canvas = new GameCanvas(midlet);
        keys(canvas, new int[] {-2, -2, -5});
        // Two downs and fire open a prompt whose ground fills the corner.
        assertEquals(0x203860, at(frame(canvas), 5, 5));
        canvas.keyPressed(-6);
        // -6 confirms. The loop polls up to 50 × 20 ms for the host's message, and > 0 requires
        // the address to come after the start of its text.
        for (int i = 0; i < 50 && message.indexOf("wap.portal.example") < 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(message, message.indexOf("http://wap.portal.example/") > 0);
        canvas.keyPressed(-7);
        assertNotEquals(0, at(frame(canvas), 120, 12));
    }

    @Test
    public void exitPromptReturnsOrEndsTheMidlet() {
        // This test uses a MIDlet of its own, since quitting ends it. startApp makes its canvas
        // and starts the loop thread.
        MainMIDlet other = new MainMIDlet();
        other.startApp();
        GameCanvas canvas = other.canvas;
        // Up wraps to the last item, and fire opens its prompt. -7 backs out, then fire and -6
        // confirm.
        keys(canvas, new int[] {-1, -5});
        assertEquals(0x203860, at(frame(canvas), 5, 5));
        canvas.keyPressed(-7);
        assertNotEquals(0, at(frame(canvas), 120, 12));
        keys(canvas, new int[] {-5, -6});
        assertFalse(canvas.running);
        assertNotSame(other, MIDletBridge.getCurrentMIDlet());
        // Ending a MIDlet ends the host's context: the other tests get a new one.
        midlet = null;
        startHost();
    }

    @Test
    public void scrollTextWrapsBreaksAndColoursHeadings() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        ScrollText text = new ScrollText(font);
        // Four characters fit in a line; '#' takes no room.
        int w = font.charWidth('\u4e00');
        text.setText("#\u4e00\u4e00#\u4e00\u4e00\u4e00/\u4e00", 4 * w, 0);
        assertEquals(3, text.lineCount);
        assertEquals("#\u4e00\u4e00#\u4e00\u4e00", text.lines.elementAt(0));
        assertEquals("\u4e00", text.lines.elementAt(1));
        assertEquals("\u4e00", text.lines.elementAt(2));
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        text.paint(g, 0, 0, 20, 0, 20, 0);
        int[] pixels = pixels(image);
        boolean heading = false;
        boolean plain = false;
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 2 * w; x++) {
                heading |= heading(at(pixels, x, y));
                plain |= at(pixels, x + 2 * w, y) != 0 && !heading(at(pixels, x + 2 * w, y));
            }
        }
        assertTrue(heading && plain);
        // The lines below row 20 are clipped away.
        for (int i = 20 * 240; i < pixels.length; i++) {
            assertEquals(0, pixels[i] & 0xFFFFFF);
        }
    }

    @Test
    public void spriteSheetLoadsAndMirrorsAboutTheAnchor() {
        SpriteSheet sheet = new SpriteSheet("menu");
        assertEquals(21, sheet.frames.length);
        assertEquals(7, sheet.sequences[2].length);
        // stripX[5] is the summed widths of frames 0 to 4.
        assertEquals(1000, sheet.stripX[5]);
        // The overlay sits from 110 px left of the anchor to 90 px right of it.
        Image image = Image.createImage(240, 320);
        sheet.drawFrame(120, 190, 3, 0, 0, image.getGraphics());
        sheet.drawFrame(120, 290, 3, 0, 2, image.getGraphics());
        int[] pixels = pixels(image);
        assertEquals(0xC08040, at(pixels, 15, 66));
        assertEquals(0xFFFFFF, at(pixels, 215, 66));
        assertEquals(0xFFFFFF, at(pixels, 25, 166));
        // Unmirrored, the picture spans 10 to 210, so x 215 shows the blank image's white.
        // Mirrored, 120 + 110 − 200 = 30 puts it at 30 to 230, and the pixel at x 15 lands at x
        // 225.
        assertEquals(0xC08040, at(pixels, 225, 166));
    }

    @Test
    public void alphaFillStaysInsideTheClip() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setClip(50, 50, 20, 20);
        // The fill meets the clip at x 50 to 70, y 60 to 70. The other three pixels lie above the
        // fill or beside the clip, on the new image's white.
        ResourceUtil.fillAlphaRect(g, 0, 60, 240, 100, 0x80000000);
        int[] pixels = pixels(image);
        // MicroEmulator writes the pixels without blending them.
        assertNotEquals(0xFFFFFF, at(pixels, 60, 65));
        assertEquals(0xFFFFFF, at(pixels, 60, 55));
        assertEquals(0xFFFFFF, at(pixels, 45, 65));
        assertEquals(0xFFFFFF, at(pixels, 75, 65));
    }
}
