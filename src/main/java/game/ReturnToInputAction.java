/*
 * Action that puts GameCanvas.resources back as the overlay screen, returning to the text input.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ReturnToInputAction implements Action {
    
    ReturnToInputAction(PasswordCheckAction owner) {
    }
    
    public final void run() {
        GameCanvas.overlayScreen = GameCanvas.resources;
    }
}
