/*
 * Opens a confirmation dialog whose accept callback sets the shared battle win state to 2.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ConfirmAction implements Action {

   ConfirmAction(OpenDialogAction menu) {
      super();
   }

   public final void run() {
      GameCanvas.showDialog(Strings.confirmDialogText(), new SetStateTwoAction(this));
   }
}
