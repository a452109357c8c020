/*
 * Action that hides the current game dialog and does not keep the room list it is given.
 */
package unnamed;

public final class CloseAction implements Action {

    CloseAction(RoomList appList) {
    }

    public final void execute() {
        selnoVo.GameView.hideDialog();
    }
}
