/*
 * Action that shows the view-result dialog, and its confirm action is built from this object.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OpenSubScreenAction implements Action {
    OpenSubScreenAction(BattleScreen battleScreen) {
    }

    public final void run() {
        GameCanvas.showDialog(Strings.viewResultPrompt(), new ViewResultAction(this));
    }
}
