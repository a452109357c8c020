package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A particle of BattleScreen.particles (SpriteList), and the shared images and direction
 * helper of the battle. A particle is one of three shapes:
 *  - a puff (x, y, kind) that stays where it was made, grows and fades;
 *  - a chip (x, y, dx, dy, kind) thrown with a speed and pulled down by gravity;
 *  - a bolt (x, y, toX, toY, style) drawn as a jagged line between two points.
 * Each removes itself from the list when its time is up.
 */
public final class GameUtil {

	// 2 frames of 41x41, shown under a unit whose shot is charged (Unit)
	public static Image chargeImage;
	// 3 frames of 40x32, the tiles of the column effect (Effect)
	public static Image effectImage;

	private static final int PUFF = 0;
	private static final int CHIP = 1;
	private static final int BOLT = 2;

	// colour of each particle kind
	private static final int[] COLORS = { 0xE0E0E0, 0xC8C8C8, 0x8B5A2B, 0x5C4033, 0x909090,
			0xFFF080, 0x9FD8FF, 0xFFD040, 0xFFFFFF, 0xFFE000, 0xB0B0B0, 0xFFFF80, 0xFFFFFF, 0x80E0FF,
			0xFF6020, 0xFF9030, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFF4A0, 0xE8E8E8, 0xFF5010 };

	private int shape;
	private int x;
	private int y;
	private int dx;
	private int dy;
	private int toX;
	private int toY;
	private int kind;
	private int age;
	private int life;

	static {
		Static.regClass(46);
		cinitclone();
	}

	public static void cinitclone() {
		chargeImage = Log.loadImage("/effect/charge.png");
		effectImage = Log.loadImage("/effect/column.png");
	}

	public GameUtil(int x, int y, byte kind) {
		shape = PUFF;
		this.x = x;
		this.y = y;
		this.kind = kind;
		life = kind == 4 || kind == 0 ? 12 : 6;
	}

	public GameUtil(int x, int y, int toX, int toY, int style) {
		shape = BOLT;
		this.x = x;
		this.y = y;
		this.toX = toX;
		this.toY = toY;
		this.kind = style;
		life = 6;
	}

	public GameUtil(int x, int y, int dx, int dy, byte kind) {
		shape = CHIP;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
		this.kind = kind;
		life = 30;
	}

	// 0 left, 1 up, 2 right, 3 down: the main direction from (fromX, fromY) to (toX, toY)
	public static int direction(int fromX, int fromY, int toX, int toY) {
		int ddx = toX - fromX;
		int ddy = toY - fromY;
		if (Math.abs(ddx) >= Math.abs(ddy)) {
			return ddx < 0 ? 0 : 2;
		}
		return ddy < 0 ? 1 : 3;
	}

	public final void update() {
		age++;
		if (shape == CHIP) {
			x += dx;
			y += dy;
			dy++;
			if (y > Level.mapHeight + 50) {
				age = life;
			}
		} else if (shape == PUFF && (kind == 0 || kind == 1 || kind == 4)) {
			y--;
		}
		if (age >= life) {
			BattleScreen.particles.removeSprite(this);
		}
	}

	public final void draw(Graphics g) {
		int color = kind >= 0 && kind < COLORS.length ? COLORS[kind] : 0xFFFFFF;
		g.setColor(color);
		if (shape == PUFF) {
			int r = 2 + age / 2;
			g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
		} else if (shape == CHIP) {
			g.fillRect(x - 1, y - 1, 3, 3);
		} else {
			g.setColor(kind == 0 ? 0xC0E8FF : 0xFFF080);
			int steps = 6;
			int px = x;
			int py = y;
			for (int i = 1; i <= steps; i++) {
				int nx = x + (toX - x) * i / steps;
				int ny = y + (toY - y) * i / steps;
				if (i < steps) {
					nx += Log.randomRange(-6, 6);
					ny += Log.randomRange(-6, 6);
				}
				g.drawLine(px, py, nx, ny);
				px = nx;
				py = ny;
			}
		}
	}

	public static void clears() {
		chargeImage = null;
		effectImage = null;
	}
}
