/*
 * Action that hides whatever dialog the game canvas is currently showing.
 */
package game;

import game.selnoVo.GameCanvas;

public final class DismissAction implements Action {
    DismissAction (LoginScreen assets) {
    }

    public final void run () {
       GameCanvas.hideDialog();
    }
}
