/*
 * Shows a timed popup box with wrapped text and an icon above a point on screen. show lays out the
 * box, update counts the timer down and removes the popup from GameCanvas.sprites at zero, and
 * paint draws box, icon and text. The icon is shared and set at class load.
 */
package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoPopup extends Widget {

    private static Image icon;
    private String[] lines;
    private int timer;
    private int boxWidth;
    private int boxHeight;
    private int drawX;
    private int drawY;
    private int boxX;
    private int boxY;

    public InfoPopup() {
        this.boxWidth = 80;
    }

    /**
     * Text wraps to 50 pixels (boxWidth 80 less 30), and each line adds 14 pixels plus a 4-pixel
     * margin, so two lines give a height of 32. The box is centred on x - 2 and sits above y - 4.
     * It is then pushed right to at least 2, and left so its right edge stays within screenWidth -
     * 10.
     */
    public final void show(int duration, int x, int y, String text) {
        this.lines = Fonts.regular.wrap(text, this.boxWidth - 30);
        this.boxHeight = this.lines.length * 14 + 4;
        this.drawX = x - 2;
        this.drawY = y - 4;
        this.boxX = this.drawX - this.boxWidth / 2;
        this.boxY = this.drawY - this.boxHeight;
        if (this.boxX < 2) {
            this.boxX = 2;
        }
        if (this.boxX + this.boxWidth > GameCanvas.screenWidth - 10) {
            this.boxX = GameCanvas.screenWidth - (this.boxWidth + 10);
        }
        this.timer = duration;
        // Any earlier entry of this popup is removed before the inherited show() runs.
        if (GameCanvas.sprites.contains(this)) {
            GameCanvas.sprites.removeElement(this);
        }
        this.show();
    }

    public final void update() {
        // A duration of 0 or less never counts down here, so that popup stays until removed
        // elsewhere.
        if (this.timer > 0 && --this.timer == 0) {
            GameCanvas.sprites.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x00FEFF81);
        g.fillRect(this.boxX + 5, this.boxY, this.boxWidth, this.boxHeight);
        g.setColor(0x00000000);
        g.drawRect(this.boxX + 5, this.boxY, this.boxWidth, this.boxHeight);
        g.drawImage(icon, this.drawX, this.drawY, 0);
        int textY = this.boxY + 2;
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.regular.drawString(g, this.lines[i], this.boxX + this.boxWidth / 2, textY, 2);
            textY += 14;
        }
    }

    public static void cinitclone() {
        icon = BattleScreen.chatImage;
    }

    // <clinit>
  	static {
        try {
            Static.regClass(32);
            cinitclone();
        } finally {}
	}

    public static void clears() {
        icon = null;
    }
}
