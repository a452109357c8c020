/*
 * Action that calls Camera.resetPending.
 */
package game;

public final class ResetBattleAction implements Action {
    ResetBattleAction (BattleScreen battle) {
    }

    public final void run () {
       Camera.resetPending();
    }
}
