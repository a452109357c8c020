/*
 * Action that sends a set-target request with the id of the PlayerInfo given at construction, then
 * shows a cancel dialog with the waiting text.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ClearSelectionAction implements Action {
    private final PlayerInfo item;
    
    ClearSelectionAction(Assets owner, PlayerInfo charInfo) {
        this.item = charInfo;
    }
    
    public final void run() {
        Session.getInstance().sendSetTarget(this.item.id);
        GameCanvas.showCancelDialog(Strings.waitingText());
    }
}
