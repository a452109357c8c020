/*
 * Action that hides whatever dialog the game canvas is currently showing.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CloseScreenAction implements Action {
    CloseScreenAction (Assets assets) {
    }

    public final void run () {
       GameCanvas.hideDialog();
    }
}
