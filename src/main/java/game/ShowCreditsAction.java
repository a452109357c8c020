/*
 * Shows the credits text as a GameCanvas message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowCreditsAction implements Action {

    ShowCreditsAction(MenuModel dialog) {}

    public final void run() {
        GameCanvas.showMessage(Strings.creditsText());
    }
}
