/*
 * Sends the selected PlayerInfo's id together with the name field text through sendVerify, then
 * shows the renamed message; an empty field does nothing.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ConfirmPlayerAction
implements Action {
    private ListScreen2 screen;

    ConfirmPlayerAction(ListScreen2 obj) {
        this.screen = obj;
    }

    public final void run() {
        ListScreen2 list = this.screen;
        PlayerInfo cst = (PlayerInfo) list.items.elementAt(list.selected);
        int id = cst.id;
        String name = GameCanvas.resources.panel.getText();
        if (name.length() == 0) {
            return;
        }
        Session.getInstance().sendVerify(id, name);
        GameCanvas.showMessage(Strings.renamedMessage());
    }
}
