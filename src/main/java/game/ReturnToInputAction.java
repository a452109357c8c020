package game;

import game.selnoVo.GameCanvas;

public final class ReturnToInputAction implements Action {
    
    ReturnToInputAction(PasswordCheckAction owner) {
    }
    
    public final void run() {
        Chat chat;
        GameCanvas.overlayScreen = (chat = GameCanvas.resources);
    }
}
