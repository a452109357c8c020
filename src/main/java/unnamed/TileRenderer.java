/*
 * Fills a rectangle by repeating tileImage in a grid of 120x40 cells, drawing only where the
 * rectangle meets the current clip. The caller's clip is saved into clipState and restored
 * afterwards. cinitclone, run by the static initializer, sets clipState and tileImage, and clears
 * nulls them, so fillTiled needs cinitclone again after clears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer {
    private static int[] clipState;
    private static Image tileImage;

    // Tiles the 120x40 image over the area, limited to the current clip.
    public static void fillTiled(Graphics g, int x, int y, int width, int height) {
        // When the intersection is empty, nothing is drawn and the clip is left as it was.
        clipState[0] = g.getClipX();
        clipState[1] = g.getClipY();
        clipState[2] = g.getClipWidth();
        clipState[3] = g.getClipHeight();
        int left = Math.max(x, clipState[0]);
        int top = Math.max(y, clipState[1]);
        int visibleWidth = Math.min(x + width, clipState[0] + clipState[2]) - left;
        int visibleHeight = Math.min(y + height, clipState[1] + clipState[3]) - top;
        if (visibleWidth > 0 && visibleHeight > 0) {
            g.setClip(left, top, visibleWidth, visibleHeight);

            // width / 120 + 1 columns always covers the width. For example, 250 gives 3 columns
            // (360 pixels), and the narrowed clip cuts the excess.
            for (int col = 0; col < width / 120 + 1; ++col) {
                for (int row = 0; row < height / 40 + 1; ++row) {
                    g.drawImage(tileImage, x + col * 120, y + row * 40, 0);
                }
            }

            g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
        }

    }

    public static void clears() {
        clipState = null;
        tileImage = null;
    }

    public static void cinitclone() {
        clipState = new int[4];
        tileImage = BattleScreen.imgTransparent;
    }

    static {
        Static.regClass(5);
        cinitclone();
    }
}
