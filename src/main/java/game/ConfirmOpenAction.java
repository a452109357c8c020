/*
 * Shows a message when the text in the shared name field is shorter than four characters;
 * otherwise it shows a cancelable dialog and sends the text through sendWhisper.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ConfirmOpenAction
implements Action {
    ConfirmOpenAction(ListScreen2 list) {
    }

    public final void run() {
        if (GameCanvas.resources.panel.getText().length() < 4) {
            GameCanvas.showMessage(Strings.nameTooShortMessage());
            return;
        }
        GameCanvas.showCancelDialog(Strings.renamingMessage());
        Session.getInstance().sendWhisper(GameCanvas.resources.panel.getText());
    }
}
