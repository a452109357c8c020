/*
 * Moves the login form's focus from the user field to the password field, makes that field's soft
 * key the right button, then closes the dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OkAction implements Action {
   private LoginScreen screen;

   OkAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.focusIndex = 1;
      this.screen.userField.focused = false;
      this.screen.passwordField.focused = true;
      this.screen.rightButton = this.screen.passwordField.softKey;
      GameCanvas.hideDialog();
   }
}
