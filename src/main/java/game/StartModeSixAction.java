/*
 * Action that sends command 6 through the shared session.
 */
package game;

public final class StartModeSixAction implements Action {
    StartModeSixAction (Assets assets) {
    }

    public final void run () {
       Session.getInstance().sendCommand(6);
    }
}
