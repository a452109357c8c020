/*
 * When run, this action asks the server for the next step of the given list screen and shows a
 * cancelable notice while the reply is pending. In mode 3 it sends a toggle; otherwise it requests
 * the page at the screen's count.
 */
package game;

import game.selnoVo.GameCanvas;

public final class BackAction implements Action {

	BackAction(ListScreen2 listScreen2) {
		listScreen = listScreen2;
	}

	public void run() {
		if(listScreen.mode == 3) {
			Session.getInstance().sendToggle(true, -1);
			GameCanvas.showCancelDialog(Strings.backNotice());
			return;
		} else {
			Session.getInstance().requestListPage(listScreen.count);
			GameCanvas.showCancelDialog(Strings.backNotice());
			return;
		}
	}

	private ListScreen2 listScreen;
}
