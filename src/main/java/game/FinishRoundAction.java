/*
 * Action that, when run, switches the battle screen to its main menu and then hides the canvas
 * dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class FinishRoundAction implements Action {
	private StartBattleAction battle;

    FinishRoundAction (StartBattleAction battle) {
       this.battle = battle;
    }

    public final void run () {
       BattleScreen.openMainMenu();
       GameCanvas.hideDialog();
    }
}
