/*
 * Confirmation action for the retry prompt from ConfirmExitAction; like ResumeGameAction, it
 * reloads the battle view and then hides the dialog.
 */
package unnamed;

import selnoVo.GameView;

public final class RetryAction implements Action {
    private ConfirmExitAction parent;

    RetryAction(ConfirmExitAction parent) {
        this.parent = parent;
    }

    public final void execute() {
        BattleScreen.reloadView();
        GameView.hideDialog();
    }
}
