/*
 * Asks the session for the list page after the list's current extra value, and shows a cancelable
 * loading dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class DeleteAction
implements Action {
    private ListScreen2 screen;

    DeleteAction(ListScreen2 obj) {
        this.screen = obj;
    }

    public final void run() {
        ListScreen2 list = this.screen;
        Session.getInstance().requestListPage(list.count + 1);
        GameCanvas.showCancelDialog(Strings.pageLoadingMessage());
    }
}
