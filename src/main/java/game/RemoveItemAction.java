/*
 * Removes the selected item when its index is in range, without moving the selection.
 */
package game;

import game.selnoVo.GameCanvas;

public final class RemoveItemAction implements Action {

    private MenuModel dialog;

    RemoveItemAction(MenuModel dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        MenuModel dialog = this.dialog;
        if (dialog.selected >= 0 && dialog.selected < dialog.items.size()) {
            dialog.items.removeElementAt(dialog.selected);
        }
        // maxScroll is recomputed even when nothing was removed: 5 items on a 320-pixel screen
        // give 200 - 220 = -20.
        dialog.maxScroll = dialog.items.size() * 40 - (GameCanvas.screenHeight - 100);
    }
}
