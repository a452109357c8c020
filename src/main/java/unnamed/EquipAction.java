/*
 * Commits the bag of the owning Session's inventory and then hides the dialog, in that order.
 */
package unnamed;

import selnoVo.GameView;

public final class EquipAction implements Action {
    private Session owner;

    EquipAction(Session parent) {
        this.owner = parent;
    }

    public final void execute() {
        this.owner.inventory.bag.commit();
        GameView.hideDialog();
    }
}
