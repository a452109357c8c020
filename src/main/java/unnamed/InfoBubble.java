/*
 * Timed bubble overlay. show wraps the text, sizes a box above an anchor point, sets a countdown
 * and calls activate. tick counts the timer down once per call and removes the bubble from
 * GameView.overlays when it reaches zero. draw paints the box, the icon and the centred lines. The
 * icon is a static image that initStatics takes from BattleScreen.imgChat and clearStatics
 * releases.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoBubble extends Overlay {

    private static Image icon;
    private int timer;
    private int iconX;
    private int iconY;
    private int left;
    private int top;
    private int height;
    private int width = 80;
    private String[] lines;

    public static void initStatics() {
        icon = BattleScreen.imgChat;
    }

    static {
        Static.regClass(32);
        initStatics();
    }

    public final void show(int duration, int anchorX, int anchorY, String text) {
        lines = FontBank.drawFont.wrap(text, width - 30);
        // Text is wrapped to width - 30 = 50 pixels. Each line adds 14 pixels to 4 of padding, so
        // three lines give a height of 46.
        height = 4 + lines.length * 14;

        iconX = anchorX - 2;
        iconY = anchorY - 4;
        left = iconX - width / 2;
        // The box sits so that its bottom edge meets iconY.
        top = iconY - height;

        // Keeps the 80-pixel box at least 2 pixels from the left edge and 10 from the right edge.
        // On a 240-wide screen, left is capped at 150. draw adds 5 to left when it paints.
        if (left < 2) {
            left = 2;
        }
        if (left + width > selnoVo.GameView.screenWidth - 10) {
            left = selnoVo.GameView.screenWidth - 10 - width;
        }

        timer = duration;

        // Drops any earlier entry in GameView.overlays before activate, so showing a visible
        // bubble again leaves no old entry behind.
        if (selnoVo.GameView.overlays.contains((Overlay) this)) {
            selnoVo.GameView.overlays.removeElement(this);
        }
        activate();
    }

    public final void tick() {
        // With a starting timer of zero or less, tick never removes the bubble. A duration of 1
        // removes it on the first tick.
        if (timer > 0) {
            timer--;
            if (timer == 0) {
                selnoVo.GameView.overlays.removeElement(this);
            }
        }
    }

    public final void draw(Graphics g) {
        g.setColor(16711553);
        g.fillRect(5 + left, top, width, height);
        g.setColor(0);
        g.drawRect(5 + left, top, width, height);
        g.drawImage(icon, iconX, iconY, 0);
        int drawY = top + 2;
        for (int idx = 0; idx < lines.length; idx++) {
            // Each line is centred horizontally on left + 40, 14 pixels below the previous line.
            FontBank.drawFont.drawText(g, lines[idx], left + (width / 2), drawY, 2);
            drawY += 14;
        }
    }

    public static void clearStatics() {
        icon = null;
    }
}
