/*
 * Action that hides the current game dialog and does not store the handler argument.
 */
package unnamed;

public final class CloseMenuAction implements Action {

    CloseMenuAction(PacketHandler handler) {
    }

    public final void execute() {
        selnoVo.GameView.hideDialog();
    }
}
