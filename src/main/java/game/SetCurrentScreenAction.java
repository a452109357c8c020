/*
 * Action that restores GameCanvas.resources as the overlay screen when run.
 */
package game;

import game.selnoVo.GameCanvas;

public final class SetCurrentScreenAction implements Action {
    
    SetCurrentScreenAction(BagDialog owner) {
    }
    
    public final void run() {
        GameCanvas.overlayScreen = GameCanvas.resources;
    }
}
