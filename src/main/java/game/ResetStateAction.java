/*
 * Clears the battle win state and item mode, requests mode 1 from the session and shows the data
 * store screen.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetStateAction implements Action {

   ResetStateAction(BattleScreen screen) {
      super();
   }

   public final void run() {
      BattleScreen.winState = 0;
      BattleScreen.itemMode = false;
      Session.getInstance().requestMode((byte)1);
      GameCanvas.dataStore.show();
   }
}
