/*
 * Action that checks the text in the shared input panel against the second entry of an array
 * shared with the caller, and sends the first and second entries to Session.changePassword when
 * they match.
 */
package game;

import game.selnoVo.GameCanvas;

public final class PasswordCheckAction implements Action {
    private final String[] passwords;
    
    PasswordCheckAction(BagDialog owner, String[] array) {
        this.passwords = array;
    }
    
    public final void run() {
        // Empty input shows a dialog whose action returns to the input panel.
        if (GameCanvas.resources.panel.getText().equals("")) {
            GameCanvas.showDialog(Strings.emptyInputText(), new ReturnToInputAction(this));
            return;
        }
        // The typed text is stored into the caller's array at index 2.
        this.passwords[2] = GameCanvas.resources.panel.getText();
        if (this.passwords[2].equals(this.passwords[1])) {
            Session.getInstance().changePassword(this.passwords[0], this.passwords[1]);
            GameCanvas.hideDialog();
            GameCanvas.showMessage(Strings.waitingText());
            return;
        }
        GameCanvas.showMessage(Strings.mismatchText());
    }
}
