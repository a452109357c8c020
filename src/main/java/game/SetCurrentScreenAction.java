package game;

import game.selnoVo.GameCanvas;

public final class SetCurrentScreenAction implements Action {
    
    SetCurrentScreenAction(BagDialog owner) {
    }
    
    public final void run() {
        Chat chat;
        GameCanvas.overlayScreen = (chat = GameCanvas.resources);
    }
}
