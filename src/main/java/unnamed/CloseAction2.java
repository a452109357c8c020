/*
 * Action that closes the owning Lobby's panel and then hides the current dialog.
 */
package unnamed;

public final class CloseAction2 implements Action {
    private Lobby owner;

    CloseAction2(Lobby owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.closePanel();
        selnoVo.GameView.hideDialog();
    }
}
