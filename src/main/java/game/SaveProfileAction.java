/*
 * Action that logs in with the panel text and shows the saved message, even when that text is
 * empty.
 */
package game;

import game.selnoVo.GameCanvas;

public final class SaveProfileAction implements Action {
    SaveProfileAction (Assets assets) {
    }

    public final void run () {
       Session.getInstance().login(GameCanvas.resources
    		   .panel.getText());
       GameCanvas.showMessage(Strings.profileSavedMessage());
    }
}
