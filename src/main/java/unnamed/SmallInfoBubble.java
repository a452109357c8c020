/*
 * Smaller timed bubble overlay. show wraps the text to a 60-pixel width, places the box centred
 * above the anchor and activates it. tick removes the bubble from GameView.overlays when its
 * countdown reaches zero, and draw paints the box, the icon and the lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmallInfoBubble extends Overlay {

    private static Image icon;
    private int timer;
    private int iconX;
    private int iconY;
    private int left;
    private int top;
    private int height;
    private int width = 60;
    private String[] lines;

    public static void initStatics() {
        icon = BattleScreen.imgChat;
    }

    static {
        Static.regClass(37);
        initStatics();
    }

    public final void show(int duration, int anchorX, int anchorY, String text) {
        lines = FontBank.wrapFont.wrap(text, width);
        // Lines are 10 pixels apart, so two lines make a box 24 pixels tall whose bottom edge
        // meets iconY.
        height = 4 + lines.length * 10;

        iconX = anchorX - 2;
        iconY = anchorY - 4;
        left = iconX - width / 2;
        top = iconY - height;

        // No edge clamping and no removal of an earlier overlay entry happen here, so the box can
        // extend past the screen edges.
        timer = duration;
        super.activate();
    }

    public final void tick() {
        if (timer > 0) {
            timer--;
            if (timer == 0) {
                selnoVo.GameView.overlays.removeElement(this);
            }
        }
    }

    public final void draw(Graphics g) {
        g.setColor(16711553);
        g.fillRect(left, top, width, height);
        g.setColor(0);
        g.drawRect(left, top, width, height);
        g.drawImage(icon, iconX, iconY, 0);
        int drawY = top + 2;
        for (int idx = 0; idx < lines.length; idx++) {
            // Each line is centred on left + 30 in the small font, 10 pixels below the previous
            // one.
            FontBank.smallFont.drawText(g, lines[idx], left + (width / 2), drawY, 2);
            drawY += 10;
        }
    }

    public static void clearStatics() {
        icon = null;
    }
}
