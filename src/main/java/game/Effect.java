/*
 * Draws a vertical column of animated tiles that fills the screen height and follows the camera.
 * Each tile cycles through three frames. Neighboring tiles start on different frames, and all of
 * them advance every second game frame. update removes the effect from ShotController.effects once
 * totalTime drops below zero. The shared image comes from GameUtil.effectImage and is cleared by
 * clears.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

public final class Effect {

    static {
	Static.regClass(41);
	cinitclone();
    }

    public static void cinitclone() {
	img = GameUtil.effectImage;
    }

    public Effect(int i, int j, int k) {
	new Random();
	startX = i - 10;
	totalTime = 3;

	// Two extra tiles cover partial rows at the edges; a 320-pixel screen gives 320/20+2 = 18
	// tiles.
	tiles_y_count = (GameCanvas.screenHeight)/tileHeight+2;
	tile_frames = new int[tiles_y_count];
	s = new AnimatedSprite(img, 40, 32); 
	for(int n = 0; n < tile_frames.length; ++n) {
	    // Starting frames of 0, 1, 2, 0, … keep adjacent tiles out of step.
	    tile_frames[n] = n%3;
	}
    }

    public final void draw(Graphics g) {
	if(s != null) {
	    for(int j = 0; j < tiles_y_count; ++j) {
		// Tile 0 sits at the bottom of the view, and each later tile is drawn 20 pixels higher.
		s.drawFrame(tile_frames[j], startX, GameCanvas.screenHeight+Camera.camY-j*tileHeight, 0, 3, g);		
	    }
	}
    }

    public final void update() {
	if (totalTime < 0) {
	    // Removal does not return, so the frame step below still runs on this call.
	    ShotController.effects.removeElement(this);
	}
	if(GameCanvas.frameCounter%2 == 0) {
	    for(int i = 0; i < tile_frames.length; ++i) {
		++tile_frames[i];
		if(tile_frames[i] > 2) {
		    tile_frames[i] = 0;
		}
	    }
	}
    }

    public static void clears() {
	img = null;
    }

    private AnimatedSprite s = null;
    public int startX;
    public int totalTime;
    private int tiles_y_count;
    private int[] tile_frames;
    private int tileHeight = 20;
    private static Image img;
}
