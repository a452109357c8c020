/*
 * Commits the owning Inventory's bag and then closes the dialog, so the dialog closes only after
 * the commit returns.
 */
package unnamed;

import selnoVo.GameView;

public final class DropAction implements Action {
    private Inventory owner;

    DropAction(Inventory parent) {
        this.owner = parent;
    }

    public final void execute() {
        this.owner.bag.commit();
        GameView.hideDialog();
    }
}
