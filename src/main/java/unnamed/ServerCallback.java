/*
 * Action that shows the SMS-sent message; its constructor ignores the controller.
 */
package unnamed;

import selnoVo.GameView;

public final class ServerCallback implements Action {
	ServerCallback(ServerController controller) {
		;
	}

	public final void execute() {
		GameView.showMessage(Strings.smsSentText());
	}
}
