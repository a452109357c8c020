/*
 * Fills the side menu with up to two entries: one under the chest label that shows the owning
 * menu's detail message, and one that always appears and opens the chest.
 */
package unnamed;

import java.util.Vector;
import selnoVo.GameView;

public final class ChestMenuAction implements Action {

    final EquipMenu owner;

    ChestMenuAction(EquipMenu menu) {
        this.owner = menu;
    }

    public final void execute() {
        ActionCommand getItems = new ActionCommand(Strings.getChestLabel(), new ChestMenuOpenCommand(this));
        ActionCommand closeBox = new ActionCommand("R\u01b0\u01a1ng đồ", new ChestOpenAction(this));
        Vector menuItems = new Vector();
        // The first entry is added only when the owning EquipMenu has at least one shown item, so
        // an empty menu gets just the open entry.
        if (this.owner.shownItems.size() != 0) 
	{
            menuItems.addElement(getItems);
        }
        menuItems.addElement(closeBox);
        GameView.sideMenu.setItems(menuItems, 0);
    }
}
