/*
 * Uses the item at the owner's current index through Constants.useSelected. An equipped item whose
 * id differs from selectedId only gets a warning.
 */
package unnamed;

public final class UseItemAction2 implements Action {
    private Constants owner;

    UseItemAction2(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        FriendEntry entry;
        if ((entry = (FriendEntry) this.owner.items.elementAt(this.owner.index)).equipped && entry.id != this.owner.selectedId) {
            selnoVo.GameView.showMessage(Strings.equippedWarning());
        } else {
            Constants.useSelected();
        }
    }
}
