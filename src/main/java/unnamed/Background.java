/*
 * Animates the sky behind and in front of the battle scene, using static state shared by every
 * caller. The static block registers the class and fills the arrays. Per-frame code calls scroll
 * and tick to move the layers, and drawBackground and drawForeground paint them. clears drops
 * everything, so cinitclone must run again before the next move or draw. Each layer that passes
 * the right screen edge wraps back to just off the left edge.
 */
package unnamed;

import selnoVo.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background {
    private static Image backdrop;
    public static Image[] cloudImages;
    /**
     * The per-layer arrays are indexed 0 to 3, and layer 3 is drawn with cloudImages[2].
     */
    private static int[] yPositions;
    private static int[] xPositions;
    private static int[] speeds;
    /**
     * floatX and floatY are both horizontal positions, for the two Assets.cloudImage copies drawn
     * at rows 20 and 50.
     */
    private static int floatX;
    private static int floatY;

    static {
        Static.regClass(24);
        cinitclone();
    }

    // Initial positions and scroll speeds of the cloud layers
    public static void cinitclone() {
        floatX = 60;
        floatY = 170;
        xPositions = new int[]{0, GameView.centerX, 20, GameView.screenWidth / 2 + 10};
        yPositions = new int[]{30, 80, 40, 0};
        speeds = new int[]{2, 1, 1, 1};

        // The positions are already set before this block, so a failure here leaves only the image
        // fields unset.
        try {
            backdrop = Constants.backdropImage;
            cloudImages = Constants.cloudImages;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void scroll() {
        // Layers 0 and 1 advance on every call. With screenWidth 240 and a cloud 50 wide, layer 0
        // passing 240 jumps to -50 and re-enters from the left.
        for (int i = 0; i < 2; i++) {
            xPositions[i] += speeds[i];
            if (xPositions[i] > GameView.screenWidth) {
                xPositions[i] = -cloudImages[i].getWidth();
            }
        }
        xPositions[3] += speeds[3];

        if (xPositions[2] > GameView.screenWidth) {
            xPositions[2] = -cloudImages[2].getWidth();
        }

        if (xPositions[3] > GameView.screenWidth) {
            xPositions[3] = -cloudImages[2].getWidth();
        }
        // Layer 2 moves only on even frames, so it goes half as fast; its wrap check above still
        // runs on every call.
        if (GameView.frameCount % 2 == 0) {
            xPositions[2] += speeds[2];
        }
    }

    public static void tick() {
        // Each float cloud drifts at its own rate: floatY moves every second frame and floatX
        // every third.
        if (GameView.frameCount % 2 == 0) {
            floatY++;
        }

        if (GameView.frameCount % 3 == 0) {
            floatX++;
        }
        if (floatX > GameView.screenWidth) {
            floatX = -Assets.cloudImage.getWidth();
        }

        if (floatY > GameView.screenWidth) {
            floatY = -Assets.cloudImage.getWidth();
        }
    }

    public static void drawBackground(Graphics graphics) {
        graphics.drawImage(backdrop, 30, 40, 0);
        // Layers are drawn from index 2 down to 0, so layer 0 ends up on top.
        for (int i = 2; i >= 0; i--) {
            graphics.drawImage(cloudImages[i], xPositions[i], yPositions[i], 0);
        }
    }

    public static void drawForeground(Graphics graphics) {
        graphics.drawImage(Assets.sunImage, GameView.screenWidth - 20, 20, Graphics.RIGHT | Graphics.TOP);
        graphics.drawImage(cloudImages[2], xPositions[2], 100, 0);
        graphics.drawImage(cloudImages[2], xPositions[3], 20, 0);

        graphics.drawImage(cloudImages[1], xPositions[1], yPositions[1], 0);

        graphics.drawImage(Assets.cloudImage, floatX, 20, 0);
        graphics.drawImage(Assets.cloudImage, floatY, 50, 0);

        graphics.drawImage(cloudImages[0], xPositions[0], yPositions[0], 0);
    }

    public static void clears() {
        backdrop = null;
        cloudImages = null;
        yPositions = null;
        xPositions = null;
        speeds = null;
        floatX = 0;
        floatY = 0;
    }

}
