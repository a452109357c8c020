/*
 * Ends the application by telling the platform, through notifyDestroyed, that the MIDlet is
 * destroyed.
 */
package game;

import game.selnoVo.TerrainMidlet;

public final class QuitConfirmAction implements Action {
   QuitConfirmAction(MenuScreen owner) {
   }

   public final void run() {
      TerrainMidlet.midlet.notifyDestroyed();
   }
}
