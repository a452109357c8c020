/*
 * Shows a confirmation prompt whose answer goes to a ConfirmCallback built around this action.
 */
package unnamed;

import selnoVo.GameView;

public final class OpenMenuAction  implements Action {
	OpenMenuAction(BattleScreen screen) {
	}

	public final void execute() {
		GameView.showMessageAction(Strings.confirmPrompt(), new ConfirmCallback(this));
	}
}
