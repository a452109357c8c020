/*
 * Action that only hides the current dialog when it runs.
 */
package unnamed;

import selnoVo.GameView;

public final class CloseAction3 implements Action {
    CloseAction3(Constants screen) {
    }

    public final void execute() {
        GameView.hideDialog();
    }
}
