/*
 * Before confirming the EquipMenu, checks whether any slot differs between savedSlots and
 * slotSnapshot.
 */
package unnamed;

import selnoVo.GameView;

public final class StateCheckAction implements Action {

    final EquipMenu owner;

    StateCheckAction(EquipMenu menu) {
        this.owner = menu;
    }

    public final void execute() {

        // Compares index by index over slotSnapshot's length, so savedSlots must be at least as
        // long. The first difference asks a yes/no save question, with ChildResetCommand and
        // DiscardAction as the answers, and returns; if nothing differs, confirm runs at once.
        for (int i = 0; i < this.owner.slotSnapshot.length; ++i) {
            MathUtil.log("is Chane= " + this.owner.savedSlots[i] + " last= " + this.owner.slotSnapshot[i]);
            if (this.owner.savedSlots[i] == this.owner.slotSnapshot[i]) {
                continue;
            }
            MathUtil.log("Toi day");
            GameView.showChoice("Bạn có muốn lưu trạng thái này không ?", new ChildResetCommand(this), new DiscardAction(this));
            return;
        }
        this.owner.confirm();
    }
}
