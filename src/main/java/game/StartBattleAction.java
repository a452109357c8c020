/*
 * Action with three outcomes. In item mode it requests mode 1 and leaves item mode. Otherwise, it
 * prompts to retry the round if the current unit's state is 5, or to finish the round if not.
 */
package game;

import game.selnoVo.GameCanvas;

public final class StartBattleAction implements Action {
    private BattleScreen battle;

    StartBattleAction (BattleScreen battle) {
       this.battle = battle;
    }

    public final void run () {
       if (BattleScreen.itemMode) {
          Session.getInstance().requestMode((byte) 1);
          BattleScreen.itemMode = false;
       } else if (TurnManager.players[BattleScreen.currentUnit]
               .state == 5)
          GameCanvas.showPrompt(Strings.retryRoundPrompt(),
                    new RetryRoundAction (this));
       else
          GameCanvas.showPrompt(Strings.finishRoundPrompt(),
                    new FinishRoundAction (this));
    }
}
