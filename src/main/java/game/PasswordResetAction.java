/*
 * Closes the dialog and resets the owner's login screen for a new password entry. It clears the
 * password field, moves focus from the user field to it, and takes that field's soft key as the
 * right button.
 */
package game;

import game.selnoVo.GameCanvas;

public final class PasswordResetAction implements Action {
   private PasswordCheckAction2 owner;

   PasswordResetAction(PasswordCheckAction2 owner) {
      this.owner = owner;
   }

   public final void run() {
      GameCanvas.hideDialog();
      this.owner.screen.focusIndex = 1;
      this.owner.screen.passwordField.setText("");
      this.owner.screen.userField.focused = false;
      this.owner.screen.passwordField.focused = true;
      this.owner.screen.rightButton = this.owner.screen.passwordField.softKey;
   }
}
