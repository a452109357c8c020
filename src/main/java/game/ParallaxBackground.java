/*
 * Static scrolling backdrop made of four layer x positions, two cloud positions and layer images
 * taken from Assets. The update methods advance positions each frame and wrap anything past the
 * right screen edge back to just off the left edge. The draw methods then paint at those
 * positions, with layer image 2 drawn twice, at layerX[2] and layerX[3].
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

public final class ParallaxBackground {
	private static Image background;
	public static Image[] layers;
	private static int[] layerY;
	private static int[] layerX;
	private static int[] layerSpeed;
    private static int cloudX;
    private static int cloudX2;

    static {
    	Static.regClass(24);
       cinitclone();
    }

    public static void cinitclone () {
       cloudX = 60;
       cloudX2 = 170;
       // Slot 3 holds the x position of a second copy of layer image 2, which starts near
       // mid-screen.
       layerX = new int[] { 0, GameCanvas.centerX, 20,
       			GameCanvas.screenWidth / 2 + 10 };
       layerY = new int[] { 30, 80, 40, 0 };
       layerSpeed = new int[] { 2, 1, 1, 1 };

       try {
          background = Assets.backgroundImage;
          layers = Assets.layerImages;
       } catch (Exception ex) {
          ex.printStackTrace();
       }
    }

    public static void updateScroll () {
       // Layers 0 and 1 move every frame, and the copy in slot 3 also moves every frame. Layer 2
       // moves only on even frames, so it travels half as fast. Both copies of layer 2 wrap using
       // that image's width.
       for (int i = 0; i < 2; i++) {
          layerX[i] += layerSpeed[i];
          if (layerX[i] > GameCanvas.screenWidth)
             layerX[i] = -layers[i].getWidth();
       }
       layerX[3] += layerSpeed[3];
       if (layerX[2] > GameCanvas.screenWidth)
          layerX[2] = -layers[2].getWidth();
       if (layerX[3] > GameCanvas.screenWidth)
          layerX[3] = -layers[2].getWidth();
       if (GameCanvas.frameCounter % 2 == 0)
          layerX[2] += layerSpeed[2];
    }

    public static void updateClouds () {
       // The second cloud moves 1 px every 2 frames and the first moves 1 px every 3, so they
       // drift apart; over 6 frames cloudX2 gains 3 and cloudX gains 2.
       if (GameCanvas.frameCounter % 2 == 0)
          cloudX2++;
       if (GameCanvas.frameCounter % 3 == 0)
          cloudX++;
       if (cloudX > GameCanvas.screenWidth)
          cloudX = -Resources.cloudImage.getWidth();
       if (cloudX2 > GameCanvas.screenWidth)
          cloudX2 = -Resources.cloudImage.getWidth();
    }

    public static void drawLayers (Graphics g) {
       g.drawImage(background, 30, 40, 0);
       for (int i = 2; i >= 0; i--)
          g.drawImage(layers[i], layerX[i], layerY[i], 0);
    }

    public static void drawForeground (Graphics g) {
       g.drawImage(Resources.skyImage, GameCanvas.screenWidth - 20,
                   20, 24);
       g.drawImage(layers[2], layerX[2], 100, 0);
       g.drawImage(layers[2], layerX[3], 20, 0);
       g.drawImage(layers[1], layerX[1], layerY[1], 0);
       g.drawImage(Resources.cloudImage, cloudX, 20, 0);
       g.drawImage(Resources.cloudImage, cloudX2, 50, 0);
       g.drawImage(layers[0], layerX[0], layerY[0], 0);
    }

    /**
     * Clears the arrays, so the update and draw methods must not run again until cinitclone has
     * refilled them.
     */
    public static void clears () {
       background = null;
       layers = null;
       layerY = null;
       layerX = null;
       layerSpeed = null;
       cloudX = 0;
       cloudX2 = 0;
    }
}
