/*
 * Action that closes the owning Lobby's panel first and then reloads the lobby.
 */
package unnamed;

public final class ReloadAction implements Action {
    private Lobby owner;

    ReloadAction(Lobby owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.closePanel();
        this.owner.reload();
    }
}
