package game;

import java.io.IOException;

import game.selnoVo.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hiệu ứng hạt rơi
 * mode = 0: tuyết rơi (ảnh bông tuyết và chấm)
 * mode = 1: vệt chéo theo gió
 * bottomMargin : khoảng lề dưới giới hạn hạt rơi xuống đáy
 */

public final class Snowfall {

	static{Static.regClass(47); cinitclone();}

	private int[] xPositions, yPositions, drifts, fallSpeeds; // toạ độ, offset x khi rơi ngang, tốc độ rơi
	private static Image snowImage; // hình bông tuyết
	private int[] kinds; // loại hạt tuyết
	private int count; // số hạt tuyết
	private int mode; // chế độ hiển thị
	public int bottomMargin = 0; // khoảng lề dưới

	private boolean[] bright; // cờ sáng
	public int minCount = 99; // số hạt tối thiểu
	public int maxCount = 100; // số hạt tối đa
	public int minFallSpeed = 15; // tốc độ rơi tối thiểu
	public int maxFallSpeed = 20; // tốc độ rơi tối đa
	public int driftStep = 7; // bước lệch mỗi frame

	public void init(int mode) {
		this.mode = mode;

		// MODE 0
		if (this.mode == 0) {
			count = GameCanvas.randomInt(150, 200);
		}

		// MODE 1
		if (this.mode == 1) {
			count = GameCanvas.randomInt(minCount, maxCount);
		}

		// visual
		if (snowImage == null) {
			try {
				snowImage = Image.createImage("/tuyet.png");
			} catch (IOException e) {e.printStackTrace();}
		}

		xPositions = new int[count];
		yPositions = new int[count];
		drifts = new int[count];
		fallSpeeds = new int[count];
		kinds = new int[count];
		bright = new boolean[count];
		for (int i = 0; i < count; i++) {
			xPositions[i] = GameCanvas.randomInt(-10, Level.mapWidth); // khởi tạo ngẫu nhiên
			yPositions[i] = GameCanvas.randomInt(-100, Level.mapHeight - bottomMargin);
			drifts[i] = 0;

			// MODE 0
			if (this.mode == 0) {
				fallSpeeds[i] = GameCanvas.randomInt(1, 3);
			}

			// MODE 1
			if (this.mode == 1) {
				fallSpeeds[i] = GameCanvas.randomInt(minFallSpeed, maxFallSpeed); // tốc độ rơi cao
			}

			kinds[i] = GameCanvas.randomInt(1, 3);
			if (kinds[i] == 2) {
				if (i % 2 == 0) bright[i] = true;
			}

		}
	}

	public void update() {
		for (int i = 0; i < count; i++) {
			yPositions[i] += fallSpeeds[i]; // rơi xuống
			// MODE 0
			if (mode == 0) {
				// lệch ngang theo wind
				drifts[i] = BattleScreen.windDx >> 4;
			}

			// MODE 1
			if (mode == 1) {
				drifts[i] = (BattleScreen.windDx == 0) ? 1 : (BattleScreen.windDx > 0 ? driftStep : -driftStep);
			}

			xPositions[i] += drifts[i];


			// khi rời khỏi map thì ngẫu nhiên hoá lại
			if (yPositions[i] < -200 || yPositions[i] > Level.mapHeight - bottomMargin || xPositions[i] > Level.mapWidth || xPositions[i] < -10) {
				if (yPositions[i] > Level.mapHeight - bottomMargin) {
					new Effect2(xPositions[i], yPositions[i], (byte) 6);
				}
				xPositions[i] = GameCanvas.randomInt(-10, Level.mapWidth);
				yPositions[i] = GameCanvas.randomInt(-100, Level.mapHeight - bottomMargin);
			}

		}
	}

	public void drawFlakes(Graphics g) {
		for (int i = 0; i < count; i++) {
			if (kinds[i] != 2) continue; // chỉ vẽ bông tuyết
			// MODE 0
			if (mode == 0) {
				g.drawImage(snowImage, xPositions[i], yPositions[i], 0);
			}

			// MODE 1
			if (mode == 1) {
				g.setColor(0xf3f3f3);
				int windStrength = Math.abs(BattleScreen.windDx);
				int dir = BattleScreen.windDx;
				if (windStrength == 0) {
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + 1, yPositions[i] + 4);
				}
				if (windStrength > 0) {
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (dir > 0 ? 4 : -4), yPositions[i] + 4);
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (dir > 0 ? 3 : -3), yPositions[i] + 4);
				}
			}
		}
	}

	public void drawStreaks(Graphics g) {
		for (int i = 0; i < count; i++) {
			// MODE 1
			if (mode == 1) {
				g.setColor(0xa6a6a6);
				int windStrength = Math.abs(BattleScreen.windDx);
				int dir = BattleScreen.windDx;
				if (windStrength == 0) {
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + 1, yPositions[i] + 2);
				}
				if (windStrength > 0) {
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (dir > 0 ? 2 : -2), yPositions[i] + 2);
				}
			}
		}
	}

	public void drawDots(Graphics g) {
		g.setColor(0xa3ebcb);
		for (int i = 0; i < count; i++) {
			if (kinds[i] == 2) continue; // chỉ vẽ hạt chấm
			// MODE 0
			if (mode == 0) {
				g.fillRect(xPositions[i], yPositions[i], 2, 2);
			}

			// MODE 1
			if (mode == 1) {
				g.setColor(0xb6b6b6);
				int windStrength = Math.abs(BattleScreen.windDx);
				int dir = BattleScreen.windDx;
				if (windStrength == 0) {
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + 1, yPositions[i] + 2);
				}
				if (windStrength > 0) {
					g.drawLine(xPositions[i], yPositions[i], xPositions[i] + (dir > 0 ? 2 : -2), yPositions[i] + 2);
				}
			}
		}
	}

	public static void cinitclone() {}

	public static void clears() {
		snowImage = null;
	}
}
