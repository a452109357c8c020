/*
 * Sends the text typed in the shared input box to the target of the chat message selected in the
 * owning menu, then marks it sent.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ConfirmCallback implements Action {

    private MenuModel owner;

    ConfirmCallback(MenuModel _owner) {
        owner = _owner;
    }

    public final void run() {
        ChatMessage chatMessage = (ChatMessage) owner.items.elementAt(owner.selected);
        String text;

        // Empty input returns without sending, marking or showing any message.
        if ((text = GameCanvas.resources.panel.getText()).length() == 0) {
            return;
        }
        Session.getInstance().sendVerify(chatMessage.senderId, text);
        chatMessage.sent = true;
        GameCanvas.showMessage(Strings.requestSentText());
        GameCanvas.delayTicks = 100;
    }
}
