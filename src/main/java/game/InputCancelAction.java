/*
 * Button action that starts the owner MenuScreen's scroll-in with beginScrollIn, then closes the
 * open dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class InputCancelAction implements Action {
    private MenuScreen owner;
    
    InputCancelAction(MenuScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.beginScrollIn();
        GameCanvas.hideDialog();
    }
}
