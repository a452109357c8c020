/*
 * Handles a selection that is in range and whose sender is not the local player: it calls
 * sendSelectMap with that sender's id and shows a cancellable deleting message. The player's own
 * entries and out-of-range selections do nothing.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class DeleteEntryAction implements Action {

    private MenuModel dialog;

    DeleteEntryAction(MenuModel dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        MenuModel dialog = this.dialog;
        if (dialog.selected >= 0 && dialog.selected < dialog.items.size()) {
            ChatMessage entry = (ChatMessage)dialog.items.elementAt(dialog.selected);
            if (entry.senderId != TerrainMidlet.player.id) {
                Session.getInstance().sendSelectMap(entry.senderId);
                GameCanvas.showCancelDialog((new StringBuffer(String.valueOf(Strings.deletingText()))).append("...").toString());
            }
        }
    }
}
