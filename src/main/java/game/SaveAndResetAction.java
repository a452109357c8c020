package game;

import game.selnoVo.GameCanvas;

public final class SaveAndResetAction implements Action {
    private MenuScreen owner;
    
    SaveAndResetAction(MenuScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.beginScrollIn();
        GameCanvas.hideDialog();
    }
}
