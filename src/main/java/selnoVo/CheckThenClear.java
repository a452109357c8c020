/*
 * Resets the title screen if the current scene is active, then clears the overlay.
 */
package selnoVo;

import unnamed.Action;

public final class CheckThenClear implements Action {

	CheckThenClear() {
	}

	public final void execute() {
		if (GameView.currentScene.active) GameView.titleScreen.reset();
		GameView.overlay = null;
	}
}
