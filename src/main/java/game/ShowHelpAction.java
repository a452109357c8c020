/*
 * Action that shows the help text as a GameCanvas message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowHelpAction implements Action {
   ShowHelpAction(LoginScreen screen) {
   }

   public final void run() {
      GameCanvas.showMessage(Strings.helpText());
   }
}
