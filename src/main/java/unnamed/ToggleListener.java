/*
 * Action opening the owner battle screen's item menu, only during the local player's turn.
 */
package unnamed;

public final class ToggleListener implements Action {
   private BattleScreen owner;

   ToggleListener(BattleScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      if (PlayerManager.isLocalTurn()) {
         BattleScreen.openItemMenu(this.owner, true);
      }

   }
}
