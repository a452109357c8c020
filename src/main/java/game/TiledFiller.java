package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Clipped repeating image fill helper. */
public final class TiledFiller {

    /** Clip save buffer: clipX / clipY / clipW / clipH. */
    private static int[] clipBuffer;
    /** Tile source image. */
    private static Image tileImage;

    static {
        Static.regClass(5);
        cinitclone();
    }

    /** Allocates the clip buffer and picks up the tile image. */
    public static void cinitclone() {
        clipBuffer = new int[4];
        tileImage  = BattleScreen.transparentImage;
    }

    /**
     * Fill {@code (x,y,w,h)} in {@code g}, tiling {@link #tileImage} in
     * 120×40 steps and clipping to the previous clip region.
     */
    public static void fillTiled(Graphics g, int x, int y, int w, int h) {
        clipBuffer[0] = g.getClipX();
        clipBuffer[1] = g.getClipY();
        clipBuffer[2] = g.getClipWidth();
        clipBuffer[3] = g.getClipHeight();
        int clipX = Math.max(x, clipBuffer[0]);
        int clipY = Math.max(y, clipBuffer[1]);
        int clipW = Math.min(x + w, clipBuffer[0] + clipBuffer[2]) - clipX;
        int clipH = Math.min(y + h, clipBuffer[1] + clipBuffer[3]) - clipY;
        if (clipW <= 0 || clipH <= 0) return;
        g.setClip(clipX, clipY, clipW, clipH);
        for (int ix = 0; ix < (w / 120) + 1; ix++) {
            for (int iy = 0; iy < (h / 40) + 1; iy++) {
                g.drawImage(tileImage, x + (ix * 120), y + (iy * 40), 0);
            }
        }
        g.setClip(clipBuffer[0], clipBuffer[1], clipBuffer[2], clipBuffer[3]);
    }

    /** Releases the static state. */
    public static void clears() {
        clipBuffer = null;
        tileImage  = null;
    }
}
