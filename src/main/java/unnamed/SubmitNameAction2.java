/*
 * Sends a create-room request named after the shared input field's text, then shows the
 * room-created message.
 */
package unnamed;

import selnoVo.GameView;

public final class SubmitNameAction2 implements Action {
    SubmitNameAction2(Constants screen) {
    }

    public final void execute() {
        MessageSender.getInstance().sendCreateRoom(GameView.effects.inputField.getText());
        GameView.showMessage(Strings.roomCreated());
    }
}
