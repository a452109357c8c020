package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image sheet cut into equal frames, numbered row by row from the top left. A sheet made with
 * a frame count only is a vertical strip of that many frames.
 */
public final class AnimatedSprite {
    private final Image image;
    private final int columns;
    // frames the sheet really holds
    private final int available;
    public int width;
    public int height;
    public int frameCount;

    // team colours for drawColored, by colour id
    private static final int[] COLORS = {0xFF3030, 0x3C8CFF, 0x3CC83C, 0xFFD800, 0xC050FF, 0xFF8C00, 0x30D0D0, 0xFFFFFF};

    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.width = frameWidth;
        this.height = frameHeight;
        this.columns = Math.max(1, image.getWidth() / frameWidth);
        this.available = image.getWidth() / frameWidth * (image.getHeight() / frameHeight);
        this.frameCount = Math.max(1, this.available);
    }

    public AnimatedSprite(Image image, int frames) {
        this.image = image;
        this.frameCount = Math.max(1, frames);
        this.width = image.getWidth();
        this.height = image.getHeight() / this.frameCount;
        this.columns = 1;
        this.available = this.height > 0 ? this.frameCount : 0;
    }

    /** Draws a frame (a number outside 0 .. frameCount - 1 is wrapped) with a Sprite transform. */
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        if (this.available == 0) {
            return;
        }
        int f = this.frameIndex(frame);
        g.drawRegion(this.image, f % this.columns * this.width, f / this.columns * this.height,
                this.width, this.height, transform, x, y, anchor);
    }

    /** Draws a frame untransformed, its visible pixels tinted with the colour of colorId. */
    public final void drawColored(int frame, int x, int y, int transform, int anchor, Graphics g, int colorId) {
        if (this.available == 0) {
            return;
        }
        int f = this.frameIndex(frame);
        int[] pixels = new int[this.width * this.height];
        this.image.getRGB(pixels, 0, this.width, f % this.columns * this.width, f / this.columns * this.height,
                this.width, this.height);
        int tint = COLORS[(colorId & 0x7FFFFFFF) % COLORS.length];
        for (int i = 0; i < pixels.length; ++i) {
            int p = pixels[i];
            if ((p >>> 24) != 0) {
                // average of the pixel and the tint, alpha kept
                pixels[i] = (p & 0xFF000000) | (((p & 0xFEFEFE) >> 1) + ((tint & 0xFEFEFE) >> 1));
            }
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= this.width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= this.width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= this.height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= this.height;
        }
        // an image, not drawRGB: MicroEmulator's drawRGB ignores the translation (the battle camera)
        g.drawImage(Image.createRGBImage(pixels, this.width, this.height, true), x, y, Graphics.LEFT | Graphics.TOP);
    }

    private int frameIndex(int frame) {
        int count = Math.max(1, Math.min(this.frameCount, this.available));
        int f = frame % count;
        return f < 0 ? f + count : f;
    }
}
