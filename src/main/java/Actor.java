/*
 * Models one on-screen fighter. loadFromData copies a spawn record into position, action, team and
 * timers, and world must be set before that call because the sprite sheet is read through it. Each
 * paint call recomputes the body and attack boxes from the current frame. It then draws a shadow
 * ellipse and any full-screen flash, draws the frame, and advances it. Collision tests read the
 * boxes left by the last updateBoxes, so they match the frame most recently painted. move applies
 * dx and dy and clamps the result to the world bounds.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Actor {
    /**
     * Per-frame box table from the sheet, indexed by the values stored in actionFrames.
     */
    short[][] boxes;
    int unusedG;
    int team;
    int x;
    int y;
    int unusedInt;
    int unusedI;
    /**
     * Index into actionFrames[action]; paint advances it and wraps it to 0, so updateBoxes always
     * finds it in range.
     */
    int frame;
    boolean finished;
    /**
     * For team 0, setAction sets this for a few actions; otherwise it keeps the value loaded from
     * data[9].
     */
    int delay;
    int shadowColor;
    int[] attackBox;
    int[] data;
    GameCanvas world;
    int unusedC;
    int dx;
    /**
     * Copy of the attackTimer value loaded from data[8]; the stage 3 and 4 flash in paint fires
     * once attackTimer is 0 or below.
     */
    int attackTimerStart;
    boolean unusedN;
    int dy;
    int action;
    int attackTimer;
    int sheetIndex;
    int unusedFor;
    int unusedLong;
    boolean done;
    int facing;
    int unusedH;
    /**
     * Sprite.TRANS_MIRROR when facing is 0, otherwise TRANS_NONE; updateBoxes mirrors the boxes
     * under the same test.
     */
    int transform;
    short[][] actionFrames;
    /**
     * Frame counter for the extra sequence 3 drawn under team 1 actors on stage 2; it cycles
     * separately from frame.
     */
    int shadowFrame;
    int attackFrame;
    int unusedQ;
    int unusedM;
    /**
     * Left, top, right and bottom in world pixels, refreshed by updateBoxes; all zero when the
     * frame defines no box.
     */
    int[] bodyBox;
    int hitPoints;
    int unusedCase;
    int unusedL;

    /**
     * Only stores the record; world must be assigned and loadFromData called before the actor is
     * painted.
     */
    public Actor(int[] data) {
        this.shadowColor = 1709071;
        this.bodyBox = new int[4];
        this.attackBox = new int[4];
        this.finished = false;
        this.done = false;
        this.unusedI = 0;
        this.unusedInt = 0;
        this.data = data;
    }

    /**
     * data[1] and data[2] are tile coordinates scaled by 16, so tile 3 gives pixel 48. data[3] is
     * not read. Facing 0 mirrors the sprite, and updateBoxes mirrors its boxes.
     */
    public void loadFromData() {
        this.sheetIndex = this.data[0];
        this.x = this.data[1] * 16;
        this.y = this.data[2] * 16;
        this.action = this.data[4];
        this.facing = this.data[5];
        this.team = this.data[6];
        this.attackFrame = this.data[7];
        this.attackTimer = this.data[8];
        this.attackTimerStart = this.data[8];
        this.delay = this.data[9];
        this.hitPoints = this.data[10];
        this.transform = (this.facing == 0) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        // Sequences and box table come from the sheet chosen by data[0].
        this.actionFrames = this.world.sheets[this.sheetIndex].sequences;
        this.boxes = this.world.sheets[this.sheetIndex].frames;
    }

    public void paint(Graphics g) {
        // Boxes are refreshed before drawing, so hit tests use the frame about to be shown;
        // paintShadow refreshes them again with the same result.
        updateBoxes();
        paintShadow(g);
        // A team 0 actor in action 21 or 32 blacks out the whole screen before its own frame is
        // drawn on top.
        if ((this.team == 0) && (this.action == 21 || this.action == 32)) {
            g.setColor(0);
            g.fillRect(0, 0, this.world.screenWidth, this.world.screenHeight);
        }
        if ((this.world.stage == 1) && (this.team == 1) && (this.action == 16)) {
            // For the team 1 actor in action 16 on stage 1, frames 18 to 32 cycle black, black,
            // white: frame 20 is white and 21 is black again.
            if ((this.frame == 18) || (this.frame == 19) || (this.frame == 21) || (this.frame == 22) || (this.frame == 24) || (this.frame == 25) || (this.frame == 27) || (this.frame == 28) || (this.frame == 30) || (this.frame == 31)) {
                g.setColor(0);
                g.fillRect(0, 0, this.world.screenWidth, this.world.screenHeight);
            } else if ((this.frame == 20) || (this.frame == 23) || (this.frame == 26) || (this.frame == 29) || (this.frame == 32)) {
                g.setColor(16777215);
                g.fillRect(0, 0, this.world.screenWidth, this.world.screenHeight);
            }
        }
        if ((this.world.stage == 2) && (this.team == 1)) {
            // Sequence 3 is drawn 30 pixels lower and before the main frame, so the main frame
            // covers it.
            this.world.sheets[this.sheetIndex].drawFrame(this.x - this.world.cameraX, this.y - this.world.cameraY + 30, 3, this.shadowFrame, this.transform, g);

            this.shadowFrame += 1;
            if (this.shadowFrame >= this.actionFrames[3].length) {
                this.shadowFrame = 0;
            }
        }
        // Frames 0 and 2 paint black and frame 1 white, with the clip reset to the full screen
        // first.
        if (((this.world.stage == 3) || (this.world.stage == 4)) && (this.team == 1) && (this.action == 6) && (this.attackTimer <= 0)) {
            if ((this.frame == 0) || (this.frame == 2)) {
                g.setColor(0);
                g.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
                g.fillRect(0, 0, this.world.screenWidth, this.world.screenHeight);
            } else if (this.frame == 1) {
                g.setColor(16777215);
                g.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
                g.fillRect(0, 0, this.world.screenWidth, this.world.screenHeight);
            }
        }
        this.world.sheets[this.sheetIndex].drawFrame(this.x - this.world.cameraX, this.y - this.world.cameraY, this.action, this.frame, this.transform, g);
        // While gameState is 4 the frame is held, so the animation freezes but is still drawn.
        if (this.world.gameState != 4) {
            this.frame += 1;
            // For a 5-frame action, frames 0 to 4 are shown, and done becomes true on the paint
            // that draws frame 4.
            if (this.frame >= this.actionFrames[this.action].length) {
                this.done = true;
                this.frame = 0;
            }
        }
    }

    public void paintShadow(Graphics g) {
        updateBoxes();
        int height = this.bodyBox[3] - this.bodyBox[1];
        int width = this.bodyBox[2] - this.bodyBox[0];
        // Minimum heights keep flat boxes visible: a box 3 pixels tall becomes 6 for team 1 and 10
        // for team 0. Width is not raised, so a zeroed box gets zero width.
        if (this.team != 0) {
            if (height < 6) {
                height = 6;
            }

        } else if (height < 10) {
            height = 10;
        }
        g.setColor(this.shadowColor);
        // Resets the clip so the ellipse is not cut by a clip left from earlier drawing.
        g.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
        g.fillArc(this.bodyBox[0] - this.world.cameraX, this.bodyBox[1] - this.world.cameraY, width, height, 0, 360);
    }

    /**
     * Restarts the given action at frame 0 and stops motion. Only team 0 gets the delay table
     * below, and actions not listed keep their current delay.
     */
    public void setAction(int newAction) {
        this.action = newAction;
        this.frame = 0;
        this.dx = 0;
        this.dy = 0;
        this.done = false;
        this.unusedI = 0;
        this.unusedInt = 0;
        this.finished = false;
        if (this.team != 0) {
            return;
        }

        if ((this.action == 13) || (this.action == 14) || (this.action == 15) || (this.action == 16)) {
            this.delay = 6;
        } else if (this.action == 26) {
            this.delay = 12;
        } else if (this.action == 20) {
            this.delay = 18;
        } else if (this.action == 12) {
            this.delay = 30;
        } else if (this.action == 21) {
            this.delay = 12;
        }
    }

    public void updateBoxes() {
        // The stored value is the row of boxes for this frame.
        short boxIndex = this.actionFrames[this.action][this.frame];
        // Entries 4..7 hold the body box, 8..11 the attack box; mirrored when facing left
        if (this.boxes[boxIndex].length > 4) {
            // Mirroring reflects the box about x. With x 100 and entries 4 to 7 of 2, -30, 10, 0,
            // the unmirrored box spans 102 to 110. Mirrored, left is 100 - 10 = 90 and right is 90
            // + 10 - 2 = 98.
            if (this.transform == Sprite.TRANS_MIRROR) {
                this.bodyBox[0] = (this.x - this.boxes[boxIndex][6]);
            } else this.bodyBox[0] = (this.x + this.boxes[boxIndex][4]);

            this.bodyBox[1] = (this.y + this.boxes[boxIndex][5]);
            this.bodyBox[2] = (this.bodyBox[0] + this.boxes[boxIndex][6] - this.boxes[boxIndex][4]);
            this.bodyBox[3] = (this.bodyBox[1] + this.boxes[boxIndex][7] - this.boxes[boxIndex][5]);
        } else {
            for (int i = 0; i < this.bodyBox.length; i++) {
                this.bodyBox[i] = 0;
            }
        }
        if (this.boxes[boxIndex].length > 8) {
            if (this.transform == Sprite.TRANS_MIRROR) {
                this.attackBox[0] = (this.x - this.boxes[boxIndex][10]);
            } else this.attackBox[0] = (this.x + this.boxes[boxIndex][8]);

            this.attackBox[1] = (this.y + this.boxes[boxIndex][9]);
            this.attackBox[2] = (this.attackBox[0] + this.boxes[boxIndex][10] - this.boxes[boxIndex][8]);
            this.attackBox[3] = (this.attackBox[1] + this.boxes[boxIndex][11] - this.boxes[boxIndex][9]);
        } else {
            for (int j = 0; j < this.attackBox.length; j++) {
                this.attackBox[j] = 0;
            }
        }
    }

    public void setDirection(int newFacing) {
        this.facing = newFacing;
        if (this.facing == 0) {
            this.transform = Sprite.TRANS_MIRROR;
        } else {
            this.transform = Sprite.TRANS_NONE;
        }
    }

    public void setVelocity(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Applies the velocity once per call, then clamps. With leftBound 0, an x of 5 becomes 20, and
     * y is held between 10 and scene.maxY - 2.
     */
    public void move() {
        this.x += this.dx;
        this.y += this.dy;
        if (this.x < this.world.leftBound + 20) {
            this.x = (this.world.leftBound + 20);
        } else if (this.x > this.world.rightBound - 20) {
            this.x = (this.world.rightBound - 20);
        }
        if (this.y < 10) {
            this.y = 10;
        } else if (this.y > this.world.scene.maxY - 2) {
            this.y = (this.world.scene.maxY - 2);
        }
    }

    // Rectangles given as (left, top, right, bottom) pairs
    protected boolean overlaps(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        // Strict comparisons mean boxes that only share an edge do not overlap. A zeroed box
        // matches only a box that strictly contains the point (0, 0).
        return (x3 < x2) && (y3 < y2) && (x4 > x1) && (y4 > y1);
    }

    /**
     * Tests this actor's attack box against the other's body box, each as left by that actor's
     * last updateBoxes.
     */
    public boolean hitsAttackBox(Actor other) {
        return overlaps(this.attackBox[0], this.attackBox[1], this.attackBox[2], this.attackBox[3], other.bodyBox[0], other.bodyBox[1], other.bodyBox[2], other.bodyBox[3]);
    }

    /**
     * Same test on both body boxes.
     */
    public boolean hitsBody(Actor other) {
        return overlaps(this.bodyBox[0], this.bodyBox[1], this.bodyBox[2], this.bodyBox[3], other.bodyBox[0], other.bodyBox[1], other.bodyBox[2], other.bodyBox[3]);
    }
}
