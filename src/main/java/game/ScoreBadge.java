/*
 * Paints a score badge at the top-right of the screen: a light rounded frame, a blue box inside
 * it, the first badge image and the score value. The badge images are copied from
 * BattleScreen.msgImages into a shared static array.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

/**
 * HUD hiển thị điểm
 */

public final class ScoreBadge extends Widget {

	static{Static.regClass(50); cinitclone();}


	public static void cinitclone(){}

	public static Image[] badgeImages; // hình biểu tượng


	public ScoreBadge() {
		if (badgeImages == null) {
			badgeImages = new Image[2];
		}
		badgeImages[0] = BattleScreen.msgImages[0];
		badgeImages[1] = BattleScreen.msgImages[1];
	}

	public int score; // giá trị hiển thị

	public void paint(Graphics g) {
		// Undoes the caller's translation and clip so the badge is placed in screen coordinates,
		// not map coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0xd9e1f1); // viền
		g.fillRoundRect(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6);
		g.setColor(0x4772d5); // nền
		g.fillRect(GameCanvas.screenWidth - 60 + 2, 7, 30, 16);
		g.drawImage(badgeImages[0], GameCanvas.screenWidth - 60 + 4, 9, 0);
		Fonts.font.drawString(g, "" + score, GameCanvas.screenWidth - 60 + 28, 9, 2);
	}


	public static void clears() {
		badgeImages = null;
	}
}
