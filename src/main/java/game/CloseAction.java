/*
 * Resets the stats screen's points first, then deactivates the shared menu view by setting
 * GameCanvas.menuView.active to false.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CloseAction implements Action {

   private StatsScreen screen;

   CloseAction(StatsScreen screen) {
      super();
      this.screen = screen;
   }

   public final void run() {
      this.screen.resetPoints();
      GameCanvas.menuView.active = false;
   }
}
