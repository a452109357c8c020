/*
 * Action that closes the lobby screen it was constructed with by calling that screen's close
 * method.
 */
package unnamed;

public final class CloseOverlayAction implements Action {

    private LobbyScreen screen;

    CloseOverlayAction(LobbyScreen gameScreen) {
        this.screen = gameScreen;
    }

    public final void execute() {
        screen.close();
    }
}
