/*
 * Reads the PlayerInfo at the list's selected index, sends its id through sendSetTeam, and then
 * shows a cancelable dialog with the deleted message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ConfirmAction2
implements Action {

    private ListScreen2 screen;

    ConfirmAction2(ListScreen2 obj) {
        this.screen = obj;
    }

    public final void run() {
        ListScreen2 list = this.screen;
        PlayerInfo cst = (PlayerInfo) list.items.elementAt(list.selected);
        int id = cst.id;
        Session.getInstance().sendSetTeam(id);
        GameCanvas.showCancelDialog(Strings.deletedMessage());
    }
}
