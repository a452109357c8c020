/*
 * Closes the open dialog; the list argument is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CancelOpenAction
implements Action {
    CancelOpenAction(ListScreen2 list) {
    }

    public final void run() {
        GameCanvas.hideDialog();
    }
}
