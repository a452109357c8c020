/*
 * Action that hides the current game dialog and does not store the controller argument.
 */
package unnamed;

public final class CloseScreenAction implements Action {

    CloseScreenAction(ServerController appList) {
    }

    public final void execute() {
        selnoVo.GameView.hideDialog();
    }
}
