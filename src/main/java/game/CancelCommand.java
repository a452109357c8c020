/*
 * Closes the open dialog; the list argument is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CancelCommand
implements Action {
    CancelCommand(ListScreen2 list) {
    }

    public final void run() {
        GameCanvas.hideDialog();
    }
}
