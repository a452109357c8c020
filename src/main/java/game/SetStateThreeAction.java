/*
 * Sets the shared battle win state to 3 and holds no state of its own.
 */
package game;

public final class SetStateThreeAction implements Action {

   SetStateThreeAction(BattleScreen screen) {
      super();
   }

   public final void run() {
      BattleScreen.winState = 3;
   }
}
