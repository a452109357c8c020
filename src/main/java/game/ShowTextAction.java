/*
 * Shows the SMS sent text as a GameCanvas message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowTextAction implements Action {

    ShowTextAction(SmsConfirmAction action) {}

    public final void run() {
        GameCanvas.showMessage(Strings.smsSentText());
    }
}
