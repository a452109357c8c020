/*
 * Sets the shared battle win state to 2; ConfirmAction uses it as its accept callback.
 */
package game;

public final class SetStateTwoAction implements Action {

   SetStateTwoAction(ConfirmAction action) {
      super();
   }

   public final void run() {
      BattleScreen.winState = 2;
   }
}
