package game;

import game.selnoVo.GameCanvas;

public final class DismissServerAction implements Action {
   DismissServerAction(ServerLink link) {
   }

   public final void run() {
      GameCanvas.hideDialog();
   }
}
