/*
 * Action that shows the popup text as a message; its constructor argument is ignored.
 */
package unnamed;

public final class OpenPopupAction implements Action {

    OpenPopupAction(ServerController aThis) {
    }

    public final void execute() {
        selnoVo.GameView.showMessage(Strings.popupText());
    }
}
