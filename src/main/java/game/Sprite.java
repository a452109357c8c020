package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

/**
 * One piece of destructible battle terrain (Level keeps them in its sprite list).
 * The terrain is the image's own pixels: a pixel is solid while its alpha is not 0,
 * and a crater made by carve() turns the pixels inside it transparent.
 * Pieces whose destructible flag is false are never carved (Level checks it).
 */
public final class Sprite {

	// true: paint straight from the pixel array with drawRGB; false: paint an image
	// rebuilt from the pixels after each crater (LoginScreen sets it from the "drawRGB" setting)
	public static boolean drawRgb;
	// the web a web shot leaves on the map (Ammo adds it as terrain at x - 21, y - 20)
	public static Image webImage;

	public int x;
	public int y;
	public int width;
	public int height;
	public boolean destructible;

	private int[] pixels;
	private Image image;
	private boolean dirty;

	static {
		try {
			webImage = Image.createImage("/item/webMap.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Sprite(int x, int y, Image img, boolean destructible) {
		this.x = x;
		this.y = y;
		this.destructible = destructible;
		image = img;
		if (img != null) {
			width = img.getWidth();
			height = img.getHeight();
		}
		pixels = new int[width * height];
		if (img != null) {
			img.getRGB(pixels, 0, width, 0, 0, width, height);
		}
	}

	// ARGB of the terrain pixel at (px, py) relative to the sprite; 0 outside it
	public final int getPixel(int px, int py) {
		if (px < 0 || py < 0 || px >= width || py >= height) {
			return 0;
		}
		return pixels[py * width + px];
	}

	// Size of the crater a shot of the given kind leaves (the kind is the bullet type;
	// 57 is the blast of a battle event)
	public static int holeWidth(byte holeType) {
		switch (holeType) {
			case 25:
			case 30:
			case 52:
				return 16;
			case 7:
			case 8:
			case 31:
			case 56:
				return 30;
			case 3:
			case 22:
			case 32:
			case 35:
			case 47:
				return 60;
			case 54:
			case 57:
				return 80;
			default:
				return 44;
		}
	}

	public static int holeHeight(byte holeType) {
		switch (holeType) {
			case 25:
			case 30:
			case 52:
				return 16;
			case 7:
			case 8:
			case 31:
			case 56:
				return 26;
			case 3:
			case 22:
			case 32:
			case 35:
			case 47:
				return 50;
			case 54:
			case 57:
				return 70;
			default:
				return 36;
		}
	}

	// Cuts an elliptic crater centred on the map point (cx, cy)
	public final void carve(int cx, int cy, byte holeType) {
		int a = holeWidth(holeType) / 2;
		int b = holeHeight(holeType) / 2;
		int aa = a * a;
		int bb = b * b;
		int left = Math.max(cx - a, x);
		int right = Math.min(cx + a, x + width - 1);
		int top = Math.max(cy - b, y);
		int bottom = Math.min(cy + b, y + height - 1);
		for (int py = top; py <= bottom; py++) {
			int dy = py - cy;
			for (int px = left; px <= right; px++) {
				int dx = px - cx;
				if (dx * dx * bb + dy * dy * aa <= aa * bb) {
					pixels[(py - y) * width + (px - x)] = 0;
					dirty = true;
				}
			}
		}
	}

	public final void update() {
		if (dirty && !drawRgb) {
			image = Image.createRGBImage(pixels, width, height, true);
			dirty = false;
		}
	}

	public final void paint(Graphics g) {
		if (width == 0 || height == 0) {
			return;
		}
		int left = Math.max(x, Camera.camX);
		int top = Math.max(y, Camera.camY);
		int right = Math.min(x + width, Camera.camX + GameCanvas.screenWidth);
		int bottom = Math.min(y + height, Camera.camY + GameCanvas.screenHeight);
		if (left >= right || top >= bottom) {
			return;
		}
		if (drawRgb) {
			// the visible part straight from the pixels; not g.drawRGB: MicroEmulator's drawRGB
			// ignores the translation, the clip and the alpha
			int w = right - left;
			int h = bottom - top;
			int[] part = new int[w * h];
			for (int row = 0; row < h; row++) {
				System.arraycopy(pixels, (top - y + row) * width + (left - x), part, row * w, w);
			}
			g.drawImage(Image.createRGBImage(part, w, h, true), left, top, Graphics.LEFT | Graphics.TOP);
		} else if (image != null) {
			g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}
}
