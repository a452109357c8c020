/*
 * Closes the open dialog; the list argument is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CancelPlayerAction
implements Action {
    CancelPlayerAction(ListScreen2 list) {
    }

    public final void run() {
        GameCanvas.hideDialog();
    }
}
