/*
 * Action that only hides the current dialog when it runs.
 */
package unnamed;

import selnoVo.GameView;

public final class ReturnToMenuAction implements Action {
    ReturnToMenuAction(Constants screen) {
    }

    public final void execute() {
        GameView.hideDialog();
    }
}
