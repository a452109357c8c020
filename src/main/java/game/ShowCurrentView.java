package game;

import game.selnoVo.GameCanvas;

/**
 *
 * Hành động: hiện lại màn nhập
 *
 */

public final class ShowCurrentView implements Action {

    ShowCurrentView(CardInputStep1 parent) {
    }

    public void run() {
        GameCanvas.overlayScreen = GameCanvas.resources;
    }

}
