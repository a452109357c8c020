/*
 * Hides the current GameCanvas dialog when run; the menu passed in is not stored.
 */
package game;

import game.selnoVo.GameCanvas;

public final class DismissAction2 implements Action {

    DismissAction2(MenuModel dialog) {}

    public final void run() {
        GameCanvas.hideDialog();
    }
}
