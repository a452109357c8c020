/*
 * Layer that draws the score in a small box at the top right of the screen beside an icon; the
 * icons are static, shared by all panels and copied from BattleScreen.imgMessages when a panel is
 * built.
 */
package unnamed;

import selnoVo.GameView;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScorePanel extends Layer {

    public int score;
    public static Image[] icons;

    public final void drawPanel(Graphics g) {
        // Cancels any translation, such as the camera's, and resets the clip so the box is drawn
        // in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        int top = 5;
        int left = GameView.screenWidth - 60;
        int height = 20;
        int width = 34;
        g.setColor(14279153);
        g.fillRoundRect(left, top, width, height, 6, 6);
        g.setColor(4682453);
        g.fillRect(left + 2, top + 2, width - 4, height - 4);
        g.drawImage(icons[0], left + 4, top + 4, 0);
        FontBank.defaultFont.drawText(g, "" + this.score, left + 28, top + 4, 2);
    }

    public ScorePanel() {
        if (icons == null) {
            icons = new Image[2];
        }

        icons[0] = BattleScreen.imgMessages[0];
        icons[1] = BattleScreen.imgMessages[1];
    }

    static {
        Static.regClass(50);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        icons = null;
    }
}
