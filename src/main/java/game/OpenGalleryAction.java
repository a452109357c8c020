/*
 * Button action that opens GameCanvas.timer on the owner of the MainMenu it was built with.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OpenGalleryAction implements Action {
   private MainMenu menu;

   OpenGalleryAction(MainMenu menu) {
      this.menu = menu;
   }

   public final void run() {
      GameCanvas.timer.open(this.menu.owner);
   }
}
