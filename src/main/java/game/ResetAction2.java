/*
 * Shows a cancelable "request sent" notice, then sends the static MapData.selectedIndex to the
 * server, cast to a byte. The MapData argument is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetAction2 implements Action {

    ResetAction2(MapData p) {
    }

    public void run() {
        GameCanvas.showCancelDialog(Strings.requestSent());
        Session.getInstance().sendChooseGun((byte)MapData.selectedIndex);
    }
}
