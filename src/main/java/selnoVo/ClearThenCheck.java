/*
 * Clears the overlay first, then resets the title screen if the current scene is active.
 */
package selnoVo;

import unnamed.Action;

public final class ClearThenCheck implements Action {

	ClearThenCheck() {
	}

	public final void execute() {
		GameView.overlay = null;
		if (GameView.currentScene.active) GameView.titleScreen.reset();
	}
}
