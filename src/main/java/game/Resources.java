package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

/**
 * The theme of a map and the scenery images of the game.
 * An instance is the backdrop of one battle map (Level makes it from the map's record):
 * paint() fills the sky with the tint colour and scrolls the theme's backdrop behind the
 * terrain at 1/speed of the camera; paintOverlay() draws the liquid at the bottom of the map
 * over the units. The static part holds the scenery images of the menus and the login screen
 * and the kind of the current theme (mode), which BattleScreen reads for the weather.
 */
public final class Resources {

	private static final int[] TINTS = { 0x9BD7F5, 0x86C5EB, 0xC9E4F2, 0xF2C48D, 0x6E8FB8,
			0xA8E0C8, 0xE8A070, 0x9BD7F5, 0x7FB0E0, 0xB8B8D8, 0xD8E8F0 };
	// colour of the liquid below the surface band, per liquid kind
	private static final int[] LIQUIDS = { 0x2F6FB0, 0x3A8FD0, 0xC8461E };

	public static byte mode;
	public static int surfaceY;
	public static int deepSurfaceY;

	public static Image topImage;
	public static Image bottomImage;
	public static Image cursor;
	public static Image ground;
	public static Image hook;
	public static Image wall;
	public static Image hoverImage;
	public static Image cloudImage;
	public static Image skyImage;
	public static Image splashImage;
	private static Image menuImage;

	public int speed;
	public int tint;
	private byte kind;
	private Image backImage;
	private int waveX;

	static {
		Static.regClass(44);
		cinitclone();
	}

	public static void cinitclone() {
		mode = 0;
		surfaceY = 0;
		deepSurfaceY = 0;
		topImage = Log.loadImage("/bg/top.png");
		bottomImage = Log.loadImage("/bg/bottom.png");
		cursor = Log.loadImage("/bg/balloon.png");
		ground = Log.loadImage("/bg/tree.png");
		hook = Log.loadImage("/bg/hook.png");
		wall = Log.loadImage("/bg/fence.png");
		hoverImage = Log.loadImage("/player/hover.png");
		cloudImage = Log.loadImage("/bg/cloud.png");
		skyImage = Log.loadImage("/bg/sun.png");
		splashImage = Log.loadImage("/bg/splash.png");
		menuImage = Log.loadImage("/bg/back0.png");
	}

	public Resources(byte kind) {
		this.kind = kind;
		mode = kind;
		speed = 3;
		tint = TINTS[kind >= 0 && kind < TINTS.length ? kind : 0];
		backImage = kind == 0 ? menuImage : Log.loadImage("/bg/back" + kind + ".png");
	}

	public final void update() {
		waveX++;
		if (waveX >= topImage.getWidth()) {
			waveX = 0;
		}
		deepSurfaceY = surfaceY + topImage.getHeight();
	}

	// Sky and backdrop behind the terrain (map coordinates; the camera is applied)
	public final void paint(Graphics g) {
		g.setColor(tint);
		g.fillRect(Camera.camX, Camera.camY, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (backImage == null) {
			return;
		}
		int w = backImage.getWidth();
		int step = speed > 0 ? speed : 1;
		int off = (Camera.camX / step) % w;
		if (off < 0) {
			off += w;
		}
		int bx = Camera.camX - off;
		int by = surfaceY + topImage.getHeight() - backImage.getHeight();
		for (int i = bx; i < Camera.camX + GameCanvas.screenWidth; i += w) {
			g.drawImage(backImage, i, by, Graphics.LEFT | Graphics.TOP);
		}
	}

	// The liquid at the bottom of the map: water with its waves (kind 0), or a liquid of
	// colour LIQUIDS[kind] whose surface is at deepSurfaceY
	public final void paintOverlay(byte liquidKind, Graphics g) {
		int top = liquidKind == 0 ? surfaceY : deepSurfaceY - topImage.getHeight();
		int tw = topImage.getWidth();
		int off = (Camera.camX + waveX) % tw;
		if (off < 0) {
			off += tw;
		}
		int left = Camera.camX - off;
		int right = Camera.camX + GameCanvas.screenWidth;
		for (int i = left; i < right; i += tw) {
			g.drawImage(topImage, i, top, Graphics.LEFT | Graphics.TOP);
		}
		int below = top + topImage.getHeight();
		if (liquidKind == 0) {
			int bw = bottomImage.getWidth();
			off = Camera.camX % bw;
			if (off < 0) {
				off += bw;
			}
			for (int i = Camera.camX - off; i < right; i += bw) {
				g.drawImage(bottomImage, i, below, Graphics.LEFT | Graphics.TOP);
			}
			below += bottomImage.getHeight();
		}
		int bottom = Camera.camY + GameCanvas.screenHeight;
		if (below < bottom) {
			g.setColor(LIQUIDS[liquidKind >= 0 && liquidKind < LIQUIDS.length ? liquidKind : 0]);
			g.fillRect(Camera.camX, below, GameCanvas.screenWidth, bottom - below);
		}
	}

	// Sky of the menus and the login screen, with the scenery in front of it
	public static void drawBackground(Graphics g) {
		g.setColor(TINTS[0]);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		draw(g);
	}

	// The scenery of the menus along the bottom of the screen
	public static void draw(Graphics g) {
		int w = menuImage.getWidth();
		for (int i = 0; i < GameCanvas.screenWidth; i += w) {
			g.drawImage(menuImage, i, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	// The foreground band along the bottom of the screen, in front of the clouds
	public static void drawOverlay(Graphics g) {
		int w = topImage.getWidth();
		for (int i = 0; i < GameCanvas.screenWidth; i += w) {
			g.drawImage(topImage, i, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	public static void clears() {
		mode = 0;
		surfaceY = 0;
		deepSurfaceY = 0;
		topImage = null;
		bottomImage = null;
		cursor = null;
		ground = null;
		hook = null;
		wall = null;
		hoverImage = null;
		cloudImage = null;
		skyImage = null;
		splashImage = null;
		menuImage = null;
	}
}
