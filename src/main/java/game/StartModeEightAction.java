/*
 * Action that sends command 8 through the shared session.
 */
package game;

public final class StartModeEightAction implements Action {
    StartModeEightAction (Assets assets) {
    }

    public final void run () {
       Session.getInstance().sendCommand(8);
    }
}
