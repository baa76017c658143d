import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from one PNG strip, loaded from /sheet/NAME.txt and /sheet/NAME.png. A frame record
 * holds the picture's x and y offset from the anchor, its width and height, then the body box and
 * the attack box when it has them. A sequence is a list of frame numbers.
 */
public class SpriteSheet {
    short[][] frames;
    short[][] sequences;
    int[] stripX;
    Image image;
    int[] data;
    int next;

    public SpriteSheet(String name) {
        this.data = ResourceUtil.loadInts("/sheet/" + name + ".txt");
        this.frames = readRecords();
        this.sequences = readRecords();
        // Frame k's picture starts at the summed widths of the frames before it.
        this.stripX = new int[this.frames.length];
        for (int k = 1; k < this.frames.length; k++) {
            this.stripX[k] = this.stripX[k - 1] + this.frames[k - 1][2];
        }
        this.image = ResourceUtil.loadImage("/sheet/" + name + ".png");
    }

    // A count, then each record as its length and entries
    short[][] readRecords() {
        short[][] records = new short[this.data[this.next++]][];
        for (int k = 0; k < records.length; k++) {
            records[k] = new short[this.data[this.next++]];
            for (int i = 0; i < records[k].length; i++) {
                records[k][i] = (short) this.data[this.next++];
            }
        }
        return records;
    }

    /**
     * transform is 0 or Sprite.TRANS_MIRROR, which flips the picture about x.
     */
    public void drawFrame(int x, int y, int sequence, int frameIndex, int transform, Graphics g) {
        int k = this.sequences[sequence][frameIndex];
        short[] frame = this.frames[k];
        int left = (transform == Sprite.TRANS_MIRROR) ? x - frame[0] - frame[2] : x + frame[0];
        g.drawRegion(this.image, this.stripX[k], 0, frame[2], frame[3], transform, left, y + frame[1], Graphics.TOP | Graphics.LEFT);
    }

    public void drawUnflipped(int x, int y, int sequence, int frameIndex, Graphics g) {
        drawFrame(x, y, sequence, frameIndex, Sprite.TRANS_NONE, g);
    }
}
