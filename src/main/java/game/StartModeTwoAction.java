/*
 * Action that sends command 2 through the shared session.
 */
package game;

public final class StartModeTwoAction implements Action {
    StartModeTwoAction (Assets assets) {
    }

    public final void run () {
       Session.getInstance().sendCommand(2);
    }
}
