/*
 * Closes the open dialog and does nothing else.
 */
package game;

import game.selnoVo.GameCanvas;

public final class QuitCancelAction implements Action {
   QuitCancelAction(MenuScreen owner) {
   }

   public final void run() {
      GameCanvas.hideDialog();
   }
}
