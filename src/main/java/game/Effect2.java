package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A short animation played once at a point of the battle (explosion, splash, smoke, flash...),
 * also used by the login screen. A new effect adds itself to BattleScreen.sprites, which
 * BattleScreen (and LoginScreen) update and draw, and removes itself when its frames have run.
 * The kind selects the sheet /effect/e<kind>.png: square frames stacked from the top, the side
 * of a frame being the sheet's width. Kinds 3 and 4 stay with the unit they were made for;
 * kind 5 shows the icon of the item that unit used, rising over its head.
 */
public final class Effect2 {

	private static final int KINDS = 16;
	private static final int TICKS_PER_FRAME = 2;

	// the battle event marker: 2 frames of 28x15 (BattleScreen)
	public static Image animatorFrames;
	// drawn over a locked unit (BattleScreen)
	public static Image stunImage;
	private static Image[] sheets;

	public int x;
	public int y;
	public int lifetime;
	private byte kind;
	private int frame;
	private int frameSize;
	private int tick;
	private Unit unit;
	private int offsetX;
	private int offsetY;
	private byte itemId;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public static void cinitclone() {
		animatorFrames = Log.loadImage("/effect/event.png");
		stunImage = Log.loadImage("/effect/stun.png");
		sheets = new Image[KINDS];
		for (int i = 0; i < KINDS; i++) {
			if (i != 5) {
				sheets[i] = Log.loadImage("/effect/e" + i + ".png");
			}
		}
	}

	public Effect2(int x, int y, byte kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		if (kind == 5) {
			lifetime = 20;
		} else {
			Image sheet = sheet();
			if (sheet != null) {
				frameSize = sheet.getWidth();
				lifetime = sheet.getHeight() / frameSize * TICKS_PER_FRAME;
			}
		}
		BattleScreen.sprites.addElement(this);
	}

	public Effect2(int x, int y, byte kind, byte unitIndex, byte itemId) {
		this(x, y, kind);
		this.itemId = itemId;
		unit = TurnManager.players[unitIndex];
		if (unit != null) {
			offsetX = x - unit.posX;
			offsetY = y - unit.posY;
		}
	}

	private Image sheet() {
		if (kind < 0 || kind >= KINDS) {
			return null;
		}
		return sheets[kind];
	}

	public final void update() {
		if (unit != null && kind != 5) {
			x = unit.posX + offsetX;
			y = unit.posY + offsetY;
		}
		if (kind == 5) {
			y--;
		}
		tick++;
		if (tick % TICKS_PER_FRAME == 0) {
			frame++;
		}
		lifetime--;
		if (lifetime <= 0) {
			BattleScreen.sprites.removeElement(this);
		}
	}

	public final void draw(Graphics g) {
		if (kind == 5) {
			g.drawRegion(BattleScreen.itemImage, 0, (itemId + 2) << 4, 16, 16, 0, x, y,
					Graphics.HCENTER | Graphics.BOTTOM);
			return;
		}
		Image sheet = sheet();
		if (sheet == null || frameSize == 0) {
			return;
		}
		g.drawRegion(sheet, 0, frame * frameSize, frameSize, frameSize, 0, x, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	public static void clears() {
		animatorFrames = null;
		stunImage = null;
		sheets = null;
	}
}
