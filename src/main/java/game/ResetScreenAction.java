/*
 * Action that starts the scroll-in of its BagScreen's parent and then hides the current dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetScreenAction implements Action {
    private BagScreen owner;
    
    ResetScreenAction(BagScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.parent.beginScrollIn();
        GameCanvas.hideDialog();
    }
}
