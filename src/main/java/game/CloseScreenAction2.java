/*
 * Hides the current GameCanvas dialog; the handler argument is not stored.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CloseScreenAction2 implements Action {

    CloseScreenAction2(Sync messageHandler) {}

    public final void run() {
        GameCanvas.hideDialog();
    }
}
