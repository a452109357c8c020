/*
 * Handles a request to leave. While a target is being selected, it sends a training request with
 * the value 1 and clears that mode; otherwise it asks for confirmation first.
 */
package unnamed;

import selnoVo.GameView;

public final class ConfirmExitAction implements Action {
    private BattleScreen game;

    ConfirmExitAction(BattleScreen game) {
        this.game = game;
    }

    public final void execute() {
        if (BattleScreen.selectingTarget) {
            MessageSender.getInstance().sendTraining((byte) 1);
            BattleScreen.selectingTarget = false;
        } else {
            // A unit in state 5 gets the retry prompt and any other state gets the quit prompt;
            // both confirmations reload the view and close the dialog.
            if (PlayerManager.players[BattleScreen.currentUnit].state == 5) {
                GameView.showConfirm(Strings.retryPrompt(), new RetryAction(this));
            } else {
                GameView.showConfirm(Strings.quitPrompt(), new ResumeGameAction(this));
            }
        }
    }
}
