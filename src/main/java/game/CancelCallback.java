/*
 * Hides the open dialog on GameCanvas when run.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CancelCallback implements Action {

    CancelCallback(MenuModel _owner) {
    }

    public final void run() {
        GameCanvas.hideDialog();
    }
}
