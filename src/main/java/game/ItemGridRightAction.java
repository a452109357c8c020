/*
 * Button action that shows GameCanvas.iconStore each time it runs.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ItemGridRightAction implements Action {
   ItemGridRightAction(ItemGridScreen owner) {
   }

   public final void run() {
      GameCanvas.iconStore.show();
   }
}
