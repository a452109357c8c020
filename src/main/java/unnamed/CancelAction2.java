/*
 * Action that passes the screen it was built with to the static LobbyScreen.cancel.
 */
package unnamed;

public final class CancelAction2 implements Action {

    private LobbyScreen screen;

    CancelAction2(LobbyScreen gameScreen) {
        this.screen = gameScreen;
    }

    public final void execute() {
        LobbyScreen.cancel(screen);
    }
}
