/*
 * Sends the points added on the stats screen, then resets the screen. Free points take the
 * player's stat points and every preview and added counter goes to 0. The plus buttons are
 * re-enabled only if stat points remain.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class ResetCounterAction implements Action {

   private StatsScreen screen;

   ResetCounterAction(StatsScreen screen) {
      super();
      this.screen = screen;
   }

   public final void run() {
      // Must run before addedPoints is zeroed below, since the array itself is passed.
      Session.getInstance().sendStats(this.screen.addedPoints);
      this.screen.freePoints = TerrainMidlet.player.statPoints;

      int i;
      for(i = 0; i < 5; ++i) {
         this.screen.previewPoints[i] = 0;
      }

      if (TerrainMidlet.player.statPoints > 0) {
         for(i = 0; i < 5; ++i) {
            this.screen.plusEnabled[i] = 1;
         }
      }

      for(i = 0; i < 5; ++i) {
         this.screen.addedPoints[i] = 0;
         this.screen.previewPoints[i] = 0;
      }

      GameCanvas.hideDialog();
   }
}
