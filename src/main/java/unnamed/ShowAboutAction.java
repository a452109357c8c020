/*
 * Action that shows the about text as a message. The room list argument is not stored.
 */
package unnamed;

public final class ShowAboutAction implements Action {

    ShowAboutAction(RoomList appList) {
    }

    public final void execute() {
        selnoVo.GameView.showMessage(Strings.aboutText());
    }
}
