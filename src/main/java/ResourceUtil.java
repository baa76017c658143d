import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Helpers for resources and drawing shared by the menu, the sprite sheets and the stages.
 */
public class ResourceUtil {
    /**
     * A resource that can't be read prints its stack trace and gives null.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a text resource of whitespace-separated integers; '-' before a number makes it negative.
     */
    public static int[] loadInts(String name) {
        Vector values = new Vector();
        try {
            InputStream in = ResourceUtil.class.getResourceAsStream(name);
            int value = 0;
            int sign = 1;
            boolean inNumber = false;
            for (int c = in.read(); ; c = in.read()) {
                if (c >= '0' && c <= '9') {
                    value = value * 10 + (c - '0');
                    inNumber = true;
                } else if (c == '-') {
                    sign = -1;
                } else {
                    if (inNumber) {
                        values.addElement(new Integer(sign * value));
                    }
                    value = 0;
                    sign = 1;
                    inNumber = false;
                    if (c < 0) {
                        break;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) values.elementAt(i)).intValue();
        }
        return result;
    }

    /**
     * Fills the part of the rectangle inside g's clip with a translucent ARGB colour.
     */
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
        int left = Math.max(x, g.getClipX());
        int top = Math.max(y, g.getClipY());
        int right = Math.min(x + w, g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + h, g.getClipY() + g.getClipHeight());
        if (right <= left || bottom <= top) {
            return;
        }
        int[] pixels = new int[(right - left) * (bottom - top)];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        g.drawRGB(pixels, 0, right - left, left, top, right - left, bottom - top, true);
    }
}
