/*
 * Closes whatever dialog GameCanvas is showing; the constructor argument is not stored.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CancelAction2 implements Action {

    CancelAction2(ServerLink link) {}

    public final void run() {
        GameCanvas.hideDialog();
    }
}
