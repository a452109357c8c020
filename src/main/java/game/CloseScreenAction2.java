package game;

import game.selnoVo.GameCanvas;

public final class CloseScreenAction2 implements Action {

    CloseScreenAction2(MessageHandler messageHandler) {}

    public final void run() {
        GameCanvas.hideDialog();
    }
}
