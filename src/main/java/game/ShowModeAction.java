/*
 * Asks for confirmation before acting on the selected player in a list screen. It does nothing
 * when the selection is out of range. While GameCanvas.delayTicks is positive it only shows a
 * "please wait" message. Otherwise it shows the resources dialog with the player's name and makes
 * it the overlay screen.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowModeAction implements Action {

    ShowModeAction(ListScreen2 screen2) {
        listScreen = screen2;
    }

    public void run() {
        if(listScreen.selected >=0 && listScreen.selected < listScreen.items.size()) {
            if(GameCanvas.delayTicks > 0) {
                GameCanvas.showMessage(Strings.pleaseWait());
                return;
            }
            PlayerInfo p = (PlayerInfo) listScreen.items.elementAt(listScreen.selected);
            // The prompt is the confirm prefix followed by the player's name and a colon, with
            // confirm and cancel actions bound to the list screen.
            GameCanvas.resources.show((new StringBuffer(String.valueOf(Strings.confirmPrefix()))).append(p.name).append(":").toString(), new ConfirmPlayerAction(listScreen), new CancelPlayerAction(listScreen), 0);
            game.selnoVo.GameCanvas.overlayScreen = GameCanvas.resources;
        }
    }

    private ListScreen2 listScreen;
}
