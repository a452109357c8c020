/*
 * Opens the shared resources dialog to confirm an open, with confirm and cancel actions bound to
 * the list screen. It then makes that dialog the overlay screen so it draws on top.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OpenAction implements Action {

	OpenAction(ListScreen2 listScreen2) {
		listScreen = listScreen2;
	}

	public void run() {
		GameCanvas.resources.show(Strings.confirmOpen(), new ConfirmOpenAction(listScreen), new CancelOpenAction(listScreen), 3);
		game.selnoVo.GameCanvas.overlayScreen = GameCanvas.resources;
	}

	private ListScreen2 listScreen;
}
