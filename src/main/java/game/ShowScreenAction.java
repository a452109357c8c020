/*
 * Shows the fixed server link message through the canvas message dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowScreenAction implements Action {

   ShowScreenAction(ServerLink link) {
      super();
   }

   public final void run() {
      GameCanvas.showMessage(Strings.serverLinkMessage());
   }
}
