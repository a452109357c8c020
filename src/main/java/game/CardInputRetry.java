package game;

import game.selnoVo.GameCanvas;

/**
 *
 * Hành động: làm lại form nhập card
 *
 */

public final class CardInputRetry implements Action {

    CardInputRetry(CardInputStep2 parent) {
    }

    public void run() {
        GameCanvas.overlayScreen = GameCanvas.resources;
    }

}
