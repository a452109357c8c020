/*
 * Action that closes the owning Lobby's panel and hides the side menu.
 */
package unnamed;

public final class DisableFlagAction implements Action {
    private Lobby owner;

    DisableFlagAction(Lobby owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.closePanel();
        selnoVo.GameView.sideMenu.visible = false;
    }
}
