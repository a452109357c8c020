/*
 * Action that resets the stored lobby screen through LobbyScreen.reset and then clears the shared
 * static scrolling flag.
 */
package unnamed;

public final class ClearAction implements Action {

    private LobbyScreen screen;

    ClearAction(LobbyScreen gameScreen) {
        this.screen = gameScreen;
    }

    public final void execute() {
        LobbyScreen.reset(screen);
        LobbyScreen.scrolling = false;
    }
}
