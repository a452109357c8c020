/*
 * Hides the current GameCanvas dialog; the screen passed in is not stored.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CloseMenuAction implements Action {

    CloseMenuAction(ItemListScreen screen) {}

    public final void run() {
        GameCanvas.hideDialog();
    }
}
