/*
 * Runs as an action that hides the dialog the game view is showing.
 */
package unnamed;

import selnoVo.GameView;

public final class ExitAction implements Action {
	ExitAction(RoomList roomList) {
	}

	public final void execute() {
		GameView.hideDialog();
	}
}
