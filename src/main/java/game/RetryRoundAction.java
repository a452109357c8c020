/*
 * Action confirming the retry-round prompt. It opens the battle main menu and then hides the
 * dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class RetryRoundAction implements Action {
    private StartBattleAction battle;

    RetryRoundAction (StartBattleAction battle) {
       this.battle = battle;
    }

    public final void run () {
       BattleScreen.openMainMenu();
       GameCanvas.hideDialog();
    }
}
