/*
 * When run, shows GameCanvas.dataStore; the wheel passed in is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class RedrawAction implements Action {

	RedrawAction(LuckyWheel luckyWheel) {
	}

	public void run() {
		GameCanvas.dataStore.show();
	}
}
