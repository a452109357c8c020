/*
 * Starts editing the selected entry. While GameCanvas.delayTicks is above 0 it only shows a
 * cooldown message. Otherwise it opens the resources input prompt, titled with the prompt text,
 * the sender name and a colon, with confirm and cancel callbacks bound to the same menu.
 */
package game;

import game.selnoVo.GameCanvas;

public final class EditEntryAction implements Action {

    private MenuModel dialog;

    EditEntryAction(MenuModel dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        MenuModel dialog = this.dialog;
        if (dialog.selected >= 0 && dialog.selected < dialog.items.size()) {
            if (GameCanvas.delayTicks > 0) {
                GameCanvas.showMessage(Strings.cooldownText());
            } else {
                ChatMessage entry = (ChatMessage)dialog.items.elementAt(dialog.selected);
                GameCanvas.resources.show((new StringBuffer(String.valueOf(Strings.editPromptText()))).append(entry.senderName).append(":").toString(), new ConfirmCallback(dialog), new CancelCallback(dialog), 0);
                GameCanvas.overlayScreen = GameCanvas.resources;
            }
        }
    }
}
