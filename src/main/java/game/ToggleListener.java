/*
 * Button action that opens the battle screen's item menu, but only while TurnManager reports the
 * local player's turn.
 */
package game;

public final class ToggleListener implements Action {
  private BattleScreen resources;
  
  ToggleListener(BattleScreen screen) {
    this.resources = screen;
  }
  
  public final void run() {
    if (TurnManager.isLocalTurn())
      BattleScreen.openItemMenu(this.resources, true); 
  }
}
