/*
 * Action that flips the remember option through LoginScreen.toggleRemember.
 */
package game;

public final class ToggleRememberAction implements Action {
   private LoginScreen screen;

   ToggleRememberAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      LoginScreen.toggleRemember();
   }
}
