/*
 * Button action that hands the press to onSubmit of its LoginScreen.
 */
package game;

public final class LoginAction implements Action {
   private LoginScreen screen;

   LoginAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.onSubmit();
   }
}
