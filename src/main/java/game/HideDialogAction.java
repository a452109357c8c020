/*
 * Action whose run only hides the dialog shown by GameCanvas.
 */
package game;

import game.selnoVo.GameCanvas;

public final class HideDialogAction implements Action {
   HideDialogAction(LoginScreen screen) {
   }

   public final void run() {
      GameCanvas.hideDialog();
   }
}
