/*
 * Completion action that clears the overlay, resets the title screen when the current scene is
 * active, then runs the wrapped action.
 */
package selnoVo;

import unnamed.Action;

public final class ChainedCompletion implements Action {

	private final Action next;

	ChainedCompletion( final Action next2 ) {
		next = next2;
	}

	public final void execute() {
		GameView.overlay = null;
		if (GameView.currentScene.active) GameView.titleScreen.reset();
		this.next.execute();
	}
}
