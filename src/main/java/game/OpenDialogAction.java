/*
 * Shows a confirmation prompt whose confirm choice runs a ConfirmAction built from this action.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OpenDialogAction implements Action {

    OpenDialogAction(BattleScreen _owner) {
    }

    public final void run() {
        GameCanvas.showDialog(Strings.confirmPromptText(), new ConfirmAction(this));
    }
}
