import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped into lines for a scrolling panel. '/' starts a new line, and text between two '#'
 * is a heading.
 */
public class ScrollText {
    static final int HEADING_COLOR = 0xFFCC00;
    Font font;
    Vector lines;
    int lineCount;

    public ScrollText(Font font) {
        this.font = font;
    }

    /**
     * Wraps the text from index start into lines no wider than width. '#' takes no room.
     */
    public void setText(String text, int width, int start) {
        this.lines = new Vector();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = (c == '#') ? 0 : this.font.charWidth(c);
            if (c == '/' || lineWidth + w > width) {
                this.lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                if (c == '/') {
                    continue;
                }
            }
            line.append(c);
            lineWidth += w;
        }
        this.lines.addElement(line.toString());
        this.lineCount = this.lines.size();
    }

    /**
     * Draws the lines from y, lineHeight apart, in g's colour and headings in HEADING_COLOR, within
     * the rows clipTop..clipTop + clipHeight. anchor is handed to drawChar.
     */
    public void paint(Graphics g, int x, int y, int lineHeight, int clipTop, int clipHeight, int anchor) {
        int color = g.getColor();
        boolean heading = false;
        g.setFont(this.font);
        g.clipRect(g.getClipX(), clipTop, g.getClipWidth(), clipHeight);
        for (int n = 0; n < this.lineCount; n++) {
            String line = (String) this.lines.elementAt(n);
            int left = x;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '#') {
                    heading = !heading;
                    g.setColor(heading ? HEADING_COLOR : color);
                } else {
                    g.drawChar(c, left, y + n * lineHeight, anchor);
                    left += this.font.charWidth(c);
                }
            }
        }
    }
}
