/*
 * Drives the title menu as a small state machine: render is called once per frame and draws and
 * animates whatever state holds, while handleKey moves between states. State -1 shows the animated
 * menu with a highlighted entry. States 4 and 5 open a panel that grows from the centre, scrolls a
 * ScrollText, then shrinks back. States 2, 6 and 7 are two-choice screens whose keys return to -1,
 * call midlet.quit() or call platformRequest. zoomStep, phase and scrollY are shared by both
 * panels and are back at 0 when a panel closes. moreGameImage is loaded on entering state 6 or 7
 * and set to null when returning to -1 from them.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuScreen {
    String aboutText;
    boolean repaintPending;
    SpriteSheet animations;
    /**
     * Vertical offset added to the scrolling text's y of 70; it falls by 2 per render.
     */
    int scrollY;
    /**
     * Ranges over 0 to 6 and wraps both ways; it is also the frame drawn from the menu overlay
     * sequence.
     */
    int menuIndex;
    ScrollText introScroll;
    String introText;
    int reserved;
    int cjkCharWidth;
    Image moreGameImage;
    int frameIndex;
    /**
     * Panel size step from 0 to 12, where 12 is full size.
     */
    int zoomStep;
    ScrollText aboutScroll;
    /**
     * -1 is the menu; other values come from menuIndex or handleKey, and render draws only 2, 4,
     * 5, 6 and 7 besides -1.
     */
    int state;
    int lineHeight;
    boolean optionChanged;
    int animIndex;
    /**
     * 0 grows the panel, 1 shows and scrolls it, 2 shrinks it.
     */
    int phase;
    MainMIDlet midlet;

    public MenuScreen(SpriteSheet animations, MainMIDlet midlet) {
        this.aboutText = "\u793a\u4f8b\u5de5\u4f5c\u5ba4\u4e3a\u9a71\u9b54\u5c04\u624b\u4e4b\u53d8\u5f02\u8857\u533a\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba\u3002\u793a\u4f8b\u5de5\u4f5c\u5ba4\u6388\u6743\u6837\u4f8b\u7f51\u7edc\u5728\u4e2d\u56fd\u5927\u9646\u4ece\u4e8b\u672c\u6e38\u620f\u7684\u5546\u4e1a\u8fd0\u8425\u3002\u6837\u4f8b\u7f51\u7edc\u540c\u65f6\u8d1f\u8d23\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1\u53ca\u6280\u672f\u652f\u6301\u3002/\u8fd0\u8425\u5546\uff1a\u6837\u4f8b\u7f51\u7edc\u79d1\u6280\u6709\u9650\u516c\u53f8/\u7b80\u79f0\uff1a\u6837\u4f8b\u7f51\u7edc/\u5ba2\u670d\u90ae\u7bb1\uff1aservice@publisher.example/\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000";
        this.introText = "#\u6e38\u620f\u7b80\u4ecb\uff1a#/\u9b54\u738b\u5df2\u7ecf\u5360\u9886\u6559\u5802\u7684\u5929\u53f0\u5e76\u5f00\u59cb\u6e90\u6e90\u4e0d\u65ad\u7684\u53ec\u5524\u6076\u9b54\uff0c\u4f01\u56fe\u5360\u9886\u6574\u4e2a\u4e16\u754c\uff0c\u4f46\u5e78\u8fd0\u7684\u662f\u53ec\u5524\u4eea\u5f0f\u8fd8\u5728\u51c6\u5907\u9636\u6bb5;\u4e3b\u89d2-\u6d1b\u5947\u8eab\u4e3a\u4e00\u4e2a\u6076\u9b54\u730e\u624b\u80a9\u8d1f\u8d77\u4e86\u62ef\u6551\u4e16\u754c\u7684\u547d\u8fd0,\u627e\u5230\u85cf\u533f\u4e8e\u6df1\u5904\u7684\u6076\u9b54\uff0c\u9664\u6389\u5b83\u4eec\u3002\u7136\u540e\u53bb\u6559\u5802\u7684\u5929\u53f0\u4e0a\u963b\u6b62\u9b54\u738b\u7684\u9634\u8c0b../#\u6e38\u620f\u89c4\u5219\uff1a#/1.\u51fb\u8d25\u573a\u666f\u4e2d\u7684\u602a\u7269\uff0c\u76f4\u5230\u53d1\u73b0\u6bcf\u5173\u7684\u9996\u9886\u5e76\u5c06\u5176\u51fb\u6740\u3002/2.\u6e38\u620f\u4e2d\u602a\u7269\u4f1a\u6389\u843d\u4e00\u4e9b\u836f\u54c1\u5305\uff0c\u62fe\u53d6\u5b83\u4eec\u53ef\u4e3a\u81ea\u5df1\u6062\u590d\u751f\u547d\u529b\u3002/3.\u6bcf5000\u91d1\u5e01\u53ef\u589e\u52a0\u4e00\u6761\u751f\u547d\u3002/4.\u8fd4\u56de\u4e3b\u83dc\u5355\uff0c\u6e38\u620f\u81ea\u52a8\u4fdd\u5b58\u8fdb\u5ea6\u3002/#\u64cd\u4f5c\u65b9\u6cd5\uff1a#/2\u952e\u6216\u4e0a\u952e\uff1a\u5411\u4e0a\u79fb\u52a8/8\u952e\u6216\u4e0b\u952e\uff1a\u5411\u4e0b\u79fb\u52a8/4\u952e\u6216\u5de6\u952e\uff1a\u5411\u5de6\u79fb\u52a8/6\u952e\u6216\u53f3\u952e\uff1a\u5411\u53f3\u79fb\u52a8/5\u952e\u6216\u786e\u5b9a\u952e\uff1a\u786e\u5b9a\u548c\u653b\u51fb/0\u952e\uff1a\u5fc5\u6740/\u5de6\u8f6f\u952e\uff1a\u7cfb\u7edf\u83dc\u5355/\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de";
        this.repaintPending = false;
        this.state = -1;
        this.animIndex = 0;
        this.frameIndex = 0;
        this.menuIndex = 0;
        this.phase = 0;
        this.zoomStep = 0;
        this.scrollY = 0;
        this.optionChanged = false;
        this.reserved = 0;
        this.midlet = midlet;
        this.animations = animations;
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.introScroll = new ScrollText(f);
        // Wrap widths leave 20 and 40 pixels of margin, so GameCanvas.screenWidth must be set
        // before this constructor runs.
        this.introScroll.setText(this.introText, GameCanvas.screenWidth - 20, 0);
        this.aboutScroll = new ScrollText(f);
        this.aboutScroll.setText(this.aboutText, GameCanvas.screenWidth - 40, 0);
        // Both metrics are narrowed to byte, so a value above 127 would wrap negative; lineHeight
        // spaces the lines in state 7.
        this.cjkCharWidth = (byte) f.charWidth('\u4eba');
        this.lineHeight = (byte) f.getHeight();
    }

    public void render(Graphics g) {
        switch (this.state) {
            case -1:
                // The background animation in sequence 0 advances one frame per render; sequence 3
                // frame 0 and the menu overlay are drawn over it.
                this.animations.drawFrame(GameCanvas.centerX, GameCanvas.centerY + 30, 0, this.frameIndex, Sprite.TRANS_NONE, g);
                this.animations.drawFrame(GameCanvas.centerX, GameCanvas.centerY + 30, 3, 0, Sprite.TRANS_NONE, g);
                this.frameIndex++;
                // Wraps using sequences[animIndex]; animIndex stays 0 in this class, matching the
                // sequence 0 drawn above.
                if (this.frameIndex >= this.animations.sequences[this.animIndex].length) {
                    this.frameIndex = 0;
                }
                // GameCanvas.optionOn picks overlay sequence 2 when off and 1 when on. Each is
                // indexed by menuIndex, so both need at least seven frames.
                if (!GameCanvas.optionOn) {
                    this.animations.drawFrame(GameCanvas.centerX, GameCanvas.centerY + 30, 2, this.menuIndex, Sprite.TRANS_NONE, g);
                    break;
                }
                this.animations.drawFrame(GameCanvas.centerX, GameCanvas.centerY + 30, 1, this.menuIndex, Sprite.TRANS_NONE, g);
                break;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16777215);
                g.drawString("\u8fde\u63a5\u7f51\u7edc", GameCanvas.centerX - 30, GameCanvas.centerY - 8, 0);
                g.drawString("\u5e76\u9000\u51fa\u6e38\u620f\uff1f", GameCanvas.centerX - 40, (GameCanvas.centerY - 8) + 30, 0);
                // The two labels sit in the bottom corners. Their order is the reverse of state 6,
                // matching the swapped key handling there.
                g.drawString("\u5426", 0, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("\u662f", GameCanvas.screenWidth, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 4:
                g.setColor(0);
                // The panel grows from the centre while zoomStep runs up to 12
                g.setClip(GameCanvas.centerX - (((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 12) + 20), GameCanvas.centerY - (((((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 12) + 0), ((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 6) + 40, (((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 6);
                // Semi-transparent black backdrop (ARGB 0xCC000000)
                ResourceUtil.fillAlphaRect(g, 10, 40, (GameCanvas.screenWidth - 60) + 40, GameCanvas.screenHeight - 80, -872415232);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16514786);
                // The outline repeats the clip expression, so the border follows the growing
                // panel.
                g.drawRect(GameCanvas.centerX - (((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 12) + 20), GameCanvas.centerY - (((((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 12) + 0), ((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 6) + 40, (((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 6);
                if (this.phase == 0) {
                    // Grows by 2 per render and reaches 12 after six renders. The break skips the
                    // contents on the render that reaches full size.
                    this.zoomStep += 2;
                    if (this.zoomStep >= 12) {
                        this.phase = 1;
                        break;
                    }
                }
                if (this.phase == 1) {
                    g.setColor(16777215);
                    g.drawString("\u8fd4\u56de", GameCanvas.screenWidth, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    this.animations.drawUnflipped(GameCanvas.centerX, GameCanvas.centerY - 225, 4, 0, g);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // Text is drawn from y 70 + scrollY and moves up 2 pixels per render.
                    this.introScroll.paint(g, 15, 70 + this.scrollY, 20, 70, GameCanvas.screenHeight - 130, 0);
                    this.scrollY -= 2;
                    // Restarts once the text has moved more than 20 pixels per line above its
                    // start. With lineCount 10 that is below -200, and on a 320-pixel screen
                    // scrollY restarts at 260.
                    if (this.scrollY < (-this.introScroll.lineCount) * 20) {
                        this.scrollY = (GameCanvas.screenHeight - 130) + 70;
                        break;
                    }
                } else if (this.phase == 2) {
                    // Shrinks one step per render, so from 12 it takes 13 renders before the menu
                    // returns. The contents are not drawn in this phase.
                    this.zoomStep--;
                    if (this.zoomStep < 0) {
                        this.zoomStep = 0;
                        this.phase = 0;
                        this.state = -1;
                        break;
                    }
                }
                break;
            // Same panel as state 4, but with aboutScroll and header sequence 5 instead of
            // introScroll and sequence 4.
            case 5:
                g.setColor(0);
                g.setClip(GameCanvas.centerX - (((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 12) + 20), GameCanvas.centerY - (((((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 12) + 0), ((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 6) + 40, (((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 6);
                ResourceUtil.fillAlphaRect(g, 10, 40, (GameCanvas.screenWidth - 60) + 40, GameCanvas.screenHeight - 80, -872415232);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16514786);
                g.drawRect(GameCanvas.centerX - (((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 12) + 20), GameCanvas.centerY - (((((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 12) + 0), ((((GameCanvas.screenWidth / 2) - 30) * this.zoomStep) / 6) + 40, (((GameCanvas.screenHeight / 2) - 40) * this.zoomStep) / 6);
                if (this.phase == 0) {
                    this.zoomStep += 2;
                    if (this.zoomStep >= 12) {
                        this.phase = 1;
                        break;
                    }
                }
                if (this.phase == 1) {
                    g.setColor(16777215);
                    g.drawString("\u8fd4\u56de", GameCanvas.screenWidth, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    this.animations.drawUnflipped(GameCanvas.centerX, GameCanvas.centerY - 225, 5, 0, g);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    this.aboutScroll.paint(g, 15, 70 + this.scrollY, 20, 70, GameCanvas.screenHeight - 130, 0);
                    this.scrollY -= 2;
                    if (this.scrollY < (-this.aboutScroll.lineCount) * 20) {
                        this.scrollY = (GameCanvas.screenHeight - 130) + 70;
                        break;
                    }
                } else if (this.phase == 2) {
                    this.zoomStep--;
                    if (this.zoomStep < 0) {
                        this.zoomStep = 0;
                        this.phase = 0;
                        this.state = -1;
                        break;
                    }
                }
                break;
            case 6:
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.setColor(16777215);
                // moreGameImage must already be loaded; handleKey loads it before entering this
                // state.
                g.drawImage(this.moreGameImage, 0, 0, 0);
                g.drawString("\u786e\u8ba4\u9000\u51fa", GameCanvas.centerX - 30, GameCanvas.centerY - 8, 0);
                // Bottom-left and bottom-right labels pair with handleKey in state 6, where -6
                // quits and -7 returns to the menu.
                g.drawString("\u662f", 0, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("\u5426", GameCanvas.screenWidth, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 7:
                g.setColor(0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawImage(this.moreGameImage, 0, 0, 0);
                g.setColor(16777215);
                // The first two lines stack above the centre and the third starts at the centre.
                g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - this.lineHeight, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("wap.portal.example", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                // The corner labels pair with state 7's keys: -6 makes the platform request and -7
                // returns to the menu.
                g.drawString("\u662f", 0, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("\u5426", GameCanvas.screenWidth, GameCanvas.screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                break;
        }
    }

    /**
     * The number keys 2, 8 and 5 are each paired with the negative codes -1, -2 and -5.
     */
    public void handleKey(int keyCode) {
        switch (this.state) {
            case -1:
                // Moving up wraps from 0 to 6 and moving down wraps from 6 to 0, so the menu has
                // seven entries.
                if (keyCode == Canvas.KEY_NUM2 || keyCode == -1) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 6;
                        return;
                    }
                    return;
                } else if (keyCode == Canvas.KEY_NUM8 || keyCode == -2) {
                    this.menuIndex++;
                    if (this.menuIndex > 6) {
                        this.menuIndex = 0;
                        return;
                    }
                    return;
                } else if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
                    // Entry 3 toggles the shared GameCanvas.optionOn flag, which switches the
                    // overlay sequence in render, and stays in the menu.
                    if (this.menuIndex == 3) {
                        GameCanvas.optionOn = !GameCanvas.optionOn;
                        this.optionChanged = true;
                        return;
                    } else if (this.menuIndex == 2) {
                        this.moreGameImage = ResourceUtil.loadImage("/other/moreGame.png");
                        this.state = 7;
                        return;
                    } else {
                        // Other entries become the state directly. 4 and 5 open the panels with
                        // zoomStep and phase at 0, and 6 also loads the image. Entries 0 and 1 set
                        // states that neither switch in this class handles.
                        this.state = this.menuIndex;
                        if (this.state == 6) {
                            this.moreGameImage = ResourceUtil.loadImage("/other/moreGame.png");
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                // -7 quits and -6 returns to the menu; other keys are ignored.
                if (keyCode == -7) {
                    this.midlet.quit();
                    return;
                } else if (keyCode == -6) {
                    this.state = -1;
                    return;
                } else {
                    return;
                }
            case 4:
                // Closing is accepted only while the panel is fully open. scrollY is reset so the
                // next opening starts the text at offset 0.
                if (this.phase == 1 && keyCode == -7) {
                    this.phase = 2;
                    this.scrollY = 0;
                    return;
                }
                return;
            case 5:
                // Same closing rule as state 4.
                if (this.phase != 1 || keyCode != -7) {
                    return;
                }
                this.phase = 2;
                this.scrollY = 0;
                return;
            case 6:
                // -6 ends with midlet.quit(); -7 returns to the menu and releases the image
                // reference.
                if (keyCode == -6) {
                    this.moreGameImage = ResourceUtil.loadImage("/other/moreGame.png");
                    this.midlet.quit();
                    return;
                } else if (keyCode == -7) {
                    this.state = -1;
                    this.moreGameImage = null;
                    return;
                } else {
                    return;
                }
            case 7:
                if (keyCode == -7) {
                    this.state = -1;
                    this.moreGameImage = null;
                    return;
                } else if (keyCode == -6) {
                    // platformRequest asks the device to handle the link. If no handler exists,
                    // the exception is printed and the screen stays in state 7.
                    try {
                        this.midlet.platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
                        return;
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
