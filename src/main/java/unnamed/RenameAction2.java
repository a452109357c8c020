/*
 * Compares the text typed into the name input with names[1] and, when they match, sends names[0]
 * and names[1], then shows the message text.
 */
package unnamed;

import selnoVo.GameView;

public final class RenameAction2 implements Action {
    private final String[] names;

    RenameAction2(Session parent, String[] nameData) {
        this.names = nameData;
    }

    public final void execute() {
        // Empty input shows a message whose action brings the input overlay back, and nothing is
        // stored.
        if (GameView.effects.nameInput.getText().equals("")) {
            GameView.showMessageAction(Strings.getNameEmptyText(), new RenameConfirmAction(this));
            return;
        }

        // The typed text is written into the shared names array at index 2 before the comparison,
        // so it is kept there whether or not it matches.
        this.names[2] = GameView.effects.nameInput.getText();
        if (this.names[2].equals(this.names[1])) {
            MessageSender.getInstance().sendSetNameAndPass(this.names[0], this.names[1]);
            GameView.hideDialog();
            GameView.showMessage(Strings.getMessageText());
        } else {
            GameView.showMessage(Strings.getNameMismatchText());
        }
    }
}
