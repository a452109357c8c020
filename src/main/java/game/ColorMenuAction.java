/*
 * Builds a menu of the wheel's first five prize values, where each entry sets that value as the
 * wheel's bet when chosen.
 */
package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

public final class ColorMenuAction implements Action {

	ColorMenuAction(LuckyWheel luckyWheel) {
		wheel = luckyWheel;
	}

	public void run() {
		Vector menuItems = new Vector();
		for (int prizeIndex = 0; prizeIndex < 5; ++prizeIndex) {
			int prize = wheel.prizes[prizeIndex];
			// The label is the prize's number, and each entry captures its own prize value at
			// build time.
			menuItems.addElement(new Button((new StringBuffer()).append(wheel.prizes[prizeIndex]).toString(),
					new SelectColorAction(this, prize)));
		}
		GameCanvas.menuView.setOptions(menuItems, 0);
	}

	final LuckyWheel wheel;
}
