/*
 * Calls onNetworkError on its LoginScreen with the user field's text, lower-cased and with
 * surrounding whitespace trimmed.
 */
package game;

public final class LoginRequestAction implements Action {
   private LoginScreen screen;

   LoginRequestAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.onNetworkError(this.screen.userField.getText().toLowerCase().trim());
   }
}
