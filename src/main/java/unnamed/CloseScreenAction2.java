/*
 * Action that only hides the current dialog when it runs.
 */
package unnamed;

import selnoVo.GameView;

public final class CloseScreenAction2 implements Action {
    CloseScreenAction2(Constants screen) {
    }

    public final void execute() {
        GameView.hideDialog();
    }
}
