package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The modal message box (GameCanvas.dialog): a message wrapped into a box near the bottom of the
 * screen and up to three soft-key buttons, any of which may be null. The caller makes it the
 * overlay screen; an action of one of its buttons closes it again.
 */
public final class ListScreen extends Screen {
    private String[] lines = new String[0];

    public final void show(String message, Button left, Button center, Button right) {
        this.lines = Fonts.textFont.wrap(message, GameCanvas.screenWidth - 50);
        this.leftButton = left;
        this.centerButton = center;
        this.rightButton = right;
    }

    public final void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int top = GameCanvas.screenHeight < 200 ? 10 : 0;
        BaseScreen.drawBox(8, GameCanvas.screenHeight - 102, GameCanvas.screenWidth - 16, 69, g);
        int lineHeight = Fonts.textFont.getHeight();
        top += GameCanvas.screenHeight - 20 - (this.lines.length * lineHeight >> 1) - 50;
        for (int i = 0; i < this.lines.length; ++i) {
            Fonts.textFont.drawString(g, this.lines[i], GameCanvas.centerX, top, 2);
            top += lineHeight;
        }
        super.paint(g);
    }
}
