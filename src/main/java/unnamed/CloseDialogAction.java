/*
 * Action that hides the current game dialog and does not store the screen argument.
 */
package unnamed;

public final class CloseDialogAction implements Action {

    CloseDialogAction(LobbyScreen screen) {
    }

    public final void execute() {
        selnoVo.GameView.hideDialog();
    }
}
