package game;

import game.selnoVo.GameCanvas;

/**
 * Sends a reset request, shows a waiting message and moves the cursor back to the first item.
 */
public final class SendResetAction implements Action {

    private BoardState state;

    SendResetAction(BoardState state) {
        this.state = state;
    }

    public final void run() {
        Session.getInstance().send((byte)2, null, (short)-1, (byte)-1);
        GameCanvas.showAlert(Strings.waitingText());
        this.state.selected = 0;
    }
}
