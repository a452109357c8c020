/*
 * Action that confirms the turn timer, which ends the local turn, and then spends one battle
 * action point.
 */
package game;

public final class DecrementCounterAction implements Action {
    private BattleScreen battle;

    DecrementCounterAction (BattleScreen battle) {
       this.battle = battle;
    }

    public final void run () {
       BattleScreen.turnTimer.confirm();
       this.battle.actionPoints--;
    }
}
