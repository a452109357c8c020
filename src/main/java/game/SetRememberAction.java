/*
 * Action that marks the login screen's remember option as checked.
 */
package game;

public final class SetRememberAction implements Action {
   private LoginScreen screen;

   SetRememberAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.rememberChecked = true;
   }
}
