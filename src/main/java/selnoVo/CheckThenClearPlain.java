/*
 * Same steps as CheckThenClear: the title screen is reset when the scene is active, then the
 * overlay is cleared.
 */
package selnoVo;

import unnamed.Action;

public final class CheckThenClearPlain implements Action {

	CheckThenClearPlain() {
	}

	public final void execute() {
		if (GameView.currentScene.active) GameView.titleScreen.reset();
		GameView.overlay = null;
	}
}
