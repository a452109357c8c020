/*
 * An answer in a choice dialog that skips saving and calls confirm on the EquipMenu reached
 * through its StateCheckAction.
 */
package unnamed;

public final class DiscardAction implements Action {
    private StateCheckAction owner;

    DiscardAction(StateCheckAction parent) {
        this.owner = parent;
    }

    public final void execute() {
        this.owner.owner.confirm();
    }
}
