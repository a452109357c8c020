/*
 * Button action that calls onLogin of the LoginScreen it was built with.
 */
package game;

public final class RegisterAction implements Action {
   private LoginScreen screen;

   RegisterAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.onLogin();
   }
}
