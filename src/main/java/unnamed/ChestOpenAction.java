/*
 * Opens the EquipMenu behind its ChestMenuAction, unless the shared static item list is empty.
 */
package unnamed;

import selnoVo.GameView;

public final class ChestOpenAction implements Action {

    private ChestMenuAction owner;

    ChestOpenAction(ChestMenuAction actionParent) {
        this.owner = actionParent;
    }

    @Override
    public final void execute() {
        // An empty list shows a fixed message and returns before openMenu, so the menu is never
        // opened with nothing in it.
        if (EquipMenu.allItems.size() == 0) {
            GameView.showMessage("Chưa có đồ trong rương");
            return;
        }
        this.owner.owner.openMenu();

    }
}
