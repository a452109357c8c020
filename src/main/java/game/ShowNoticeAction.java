/*
 * Shows the SMS failure text as a GameCanvas message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowNoticeAction implements Action {

    ShowNoticeAction(SmsConfirmAction action) {}

    public final void run() {
        GameCanvas.showMessage(Strings.smsFailedText());
    }
}
