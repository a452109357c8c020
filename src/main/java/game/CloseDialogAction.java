/*
 * Closes the open dialog; the ServerLink passed in is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CloseDialogAction implements Action {
   CloseDialogAction(ServerLink link) {
   }

   public final void run() {
      GameCanvas.hideDialog();
   }
}
