/*
 * Sends the text of the shared input field as a chat message, stores it in
 * ItemListScreen.statusText, and shows the save-done message.
 */
package unnamed;

import selnoVo.GameView;

public final class SaveAndContinueAction implements Action {
    SaveAndContinueAction(Constants screen) {
    }

    public final void execute() {
        // Empty text stops here, so nothing is sent, stored or shown.
        if (GameView.effects.inputField.getText().equals("")) {
            return;
        }

        String chatMessage = GameView.effects.inputField.getText();
        MessageSender.getInstance().sendChat(chatMessage);
        ItemListScreen.statusText = chatMessage;
        GameView.showMessage(Strings.saveDone());
    }
}
