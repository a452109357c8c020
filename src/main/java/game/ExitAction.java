/*
 * Ends the MIDlet through notifyDestroyed; the login screen argument is not kept.
 */
package game;

import game.selnoVo.TerrainMidlet;

public final class ExitAction implements Action {
   ExitAction(LoginScreen screen) {
   }

   public final void run() {
      TerrainMidlet.midlet.notifyDestroyed();
   }
}
