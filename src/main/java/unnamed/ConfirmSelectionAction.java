/*
 * Handles confirm on two pages of the owner. Page 0 fills the current slot with the item chosen by
 * Constants.selector. Page 1 opens an edit popup on first confirm and sends the chosen gun type on
 * the second.
 */
package unnamed;

public final class ConfirmSelectionAction implements Action {
    private Constants owner;

    ConfirmSelectionAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (Constants.pageOf(this.owner) == 0) {
            MathUtil.log("TOI DAY item select= " + this.owner.slotIds[Constants.slotIndex(this.owner)]);
            // A slot id of -1 marks an empty slot, so there is nothing to confirm.
            if (this.owner.slotIds[Constants.slotIndex(this.owner)] == -1) {
                selnoVo.GameView.showMessage(Strings.noItemText());
                return;
            }
            // Counts are marked from the current slot ids before the chosen item's stock and
            // limits are checked.
            ItemTable.markCounts(this.owner.slotIds);
            Item item = ItemTable.getItem(Constants.selector.value);
            MathUtil.log("curr Type= " + item.type + " isPassive= " + item.costly);
            // When equipping is not allowed, or the item is costly, the owner switches to equip
            // mode and no slot changes.
            if (!Constants.canEquip(this.owner) || item.costly) {
                Constants.setEquipMode(this.owner, true);
                return;
            }
            // Items with a rarity of 0 or less are refused unless they are special.
            if (item.rarity <= 0 && !item.special) {
                selnoVo.GameView.showMessage(Strings.noStock());
                return;
            }
            // The item goes into the slot only while its level is below its weight; otherwise a
            // message reports the weight.
            if (item.level < item.weight) {
                this.owner.slotIds[Constants.slotIndex(this.owner)] = item.type;
                MathUtil.log("item curr= " + this.owner.slotIds[Constants.slotIndex(this.owner)]);
                Constants.setEquipMode(this.owner, false);
                Constants.refreshSlots(this.owner);
                return;
            }
            selnoVo.GameView.showMessage(Strings.weightPrefix() + item.weight + Strings.weightSuffix());
            return;
        }
        if (Constants.pageOf(this.owner) != 1) {
            return;
        }
        // A second confirm while editing clears the popup flag, and shows loading only when sending.
        if (Constants.isEditing(this.owner)) {
            Constants.setPopup(this.owner, false);
            // Type 3 is sent only when item 11 has non-zero rarity. Otherwise a no-stock message is
            // shown, nothing is sent and the popup stays open.
            if (Constants.selectedType(this.owner) != 3 || ItemTable.getItem(11).rarity != 0) {
                selnoVo.GameView.showCancelDialog(Strings.loadingText());
                Sender sender;
                (sender = Sender.getInstance()).sendChooseGun((byte) Constants.selectedType(this.owner));
                this.owner.popup.close();
            } else {
                selnoVo.GameView.showMessage(Strings.noStock());
            }
        } else {
            Constants.setPopup(this.owner, true);
            // The menu opens 45 pixels left of and 22 pixels above the last touch point.
            Constants.openMenu(this.owner, this.owner.touchX - 45, this.owner.touchY - 22);
        }
    }
}
