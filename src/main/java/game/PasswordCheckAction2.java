/*
 * Compares the text of GameCanvas.resources.panel with the menu scene's password field: when they
 * are equal it calls onRegister, otherwise it shows the password-mismatch message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class PasswordCheckAction2 implements Action {
   final LoginScreen screen;

   PasswordCheckAction2(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      if (GameCanvas.resources.panel.getText().equals(GameCanvas.menuScene.passwordField.getText())) {
         this.screen.onRegister();
      } else {
         GameCanvas.dialog
            .show(
               Strings.passwordMismatch(),
               null,
               new Button("OK", new PasswordResetAction(this)),
               null
            );
         // The message box shows only once it is the overlay screen; its OK button runs
         // PasswordResetAction with this action.
         GameCanvas.overlayScreen = GameCanvas.dialog;
      }
   }
}
