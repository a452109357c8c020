/*
 * Draws a column of animated sprite tiles stacked 20 px apart, running upward from the screen
 * bottom and offset by Camera.camY, at the given x shifted 10 left. Each tile starts on frame i %
 * 3, so neighbours are out of step. update advances every tile on every second frame, and an
 * instance removes itself from ShotController.effects once lifetime drops below zero.
 */
package unnamed;

import java.util.Random;

import selnoVo.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//     A vertical column of animated sprite tiles drawn relative to the camera.
public final class ScrollingBackdrop {
	public int x, lifetime;
	private SpriteAnimation sprite = null;
	private static Image spriteImage;
	private int tileCount;
	private int[] frames;
	private int tileHeight = 20;

	static {
		Static.regClass(41);
		cinitclone();
	}

	public static void cinitclone() {
		spriteImage = GameUtil.backdropImage;
	}

	public ScrollingBackdrop(int x, int y, int speed) {
		new Random();

		this.x = x - 10;
		this.lifetime = 3;
		// Two extra tiles cover partial rows; e.g. a 320 px screen gives 320/20+2 = 18 tiles.
		tileCount = GameView.screenHeight / tileHeight + 2;
		frames = new int[tileCount];
		sprite = new SpriteAnimation(spriteImage, 40, 32);

		for (int i = 0; i < tileCount; i++) {
			frames[i] = i % 3;
		}
	}

	public final void draw(Graphics g) {
		if (this.sprite != null) {
			for (int i = 0; i < tileCount; i++) {
				this.sprite.drawFrame(frames[i], x, GameView.screenHeight + Camera.camY - i * tileHeight, 0, 3, g);
			}
		}
	}

	public final void update() {
		if (this.lifetime < 0) {
			ShotController.effects.removeElement(this);
		}

		if (GameView.frameCount % 2 == 0) {
			for (int i = 0; i < tileCount; i++) {
				// Frames cycle 0, 1, 2 and then wrap back to 0.
				frames[i]++;
				if (frames[i] > 2) {
					frames[i] = 0;
				}
			}
		}
	}

	public static void clears() {
		spriteImage = null;
	}
}
