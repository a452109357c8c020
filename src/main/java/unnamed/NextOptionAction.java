/*
 * Advances the owner's state in order: leaves equip mode if equipping is allowed, otherwise closes
 * the edit popup if one is open, otherwise moves the shared cursor right, wrapping from the last
 * item to 0.
 */
package unnamed;

public final class NextOptionAction implements Action {
    private Constants owner;

    NextOptionAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (Constants.canEquip(this.owner)) {
            Constants.setEquipMode(this.owner, false);
        } else if (Constants.isEditing(this.owner)) {
            Constants.setPopup(this.owner, false);
            this.owner.popup.close();
        } else {
            if (Constants.cursor < Constants.itemCount(this.owner) - 1) {
                Constants.cursor++;
            } else {
                Constants.cursor = 0;
            }
        }
    }
}
