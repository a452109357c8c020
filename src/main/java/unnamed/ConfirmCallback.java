/*
 * Shows the mode-confirm text and passes a SetModeTwoAction, which sets BattleScreen.state to 2,
 * as the message's action.
 */
package unnamed;

public final class ConfirmCallback implements Action {

    ConfirmCallback(OpenMenuAction aThis) {
    }

    public final void execute() {
        selnoVo.GameView.showMessageAction(Strings.modeConfirmText(), new SetModeTwoAction(this));
    }
}
