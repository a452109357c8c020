/*
 * Action whose execute shows the open-menu message text through GameView; the screen passed to the
 * constructor is not kept.
 */
package unnamed;

import selnoVo.GameView;

public final class OpenMenuCommand implements Action {
	OpenMenuCommand(FriendListScreen screen) {
	}

	public final void execute() {
		GameView.showMessage(Strings.openMenuMessage());
	}
}
