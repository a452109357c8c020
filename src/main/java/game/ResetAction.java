/*
 * Resets the stats screen's points, then hides the open dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetAction implements Action {

   private StatsScreen screen;

   ResetAction(StatsScreen screen) {
      super();
      this.screen = screen;
   }

   public final void run() {
      this.screen.resetPoints();
      GameCanvas.hideDialog();
   }
}
