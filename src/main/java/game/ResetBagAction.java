/*
 * Action that starts the scroll-in of the bag screen's parent and then hides the current dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetBagAction implements Action {
    private BagDialog owner;
    
    ResetBagAction(BagDialog owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.bagScreen.parent.beginScrollIn();
        GameCanvas.hideDialog();
    }
}
