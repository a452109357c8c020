/*
 * Action that sends command 4 through the shared session.
 */
package game;

public final class StartModeFourAction implements Action {
    StartModeFourAction (Assets assets) {
    }

    public final void run () {
       Session.getInstance().sendCommand(4);
    }
}
