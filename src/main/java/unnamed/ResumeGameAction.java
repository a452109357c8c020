/*
 * Confirmation action for the quit prompt from ConfirmExitAction: it reloads the battle view and
 * then closes the dialog.
 */
package unnamed;

import selnoVo.GameView;

public final class ResumeGameAction implements Action {

    private ConfirmExitAction parent;


    ResumeGameAction(ConfirmExitAction parent) {
        this.parent = parent;
    }

    public final void execute() {
        BattleScreen.reloadView();
        GameView.hideDialog();
    }
}
