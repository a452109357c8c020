/*
 * Action that flips the selected flag of the item under the menu cursor and moves selectedCount up
 * or down to match. SendSelectedAction relies on that count. An empty menu is ignored.
 */
package unnamed;

public final class ToggleSelectionAction implements Action {

    private ItemMenu menu;

    ToggleSelectionAction(ItemMenu itemMenu) {
        this.menu = itemMenu;
    }

    public final void execute() {
        ItemMenu menu = this.menu;
        if (menu.items.size() == 0) {
            return;
        }
        // menu.cursor must be a valid index into items, because no range check is made here.
        MenuItem item = (MenuItem) menu.items.elementAt(menu.cursor);
        item.selected = !item.selected;
        if (item.selected) {
            menu.selectedCount++;
        } else {
            menu.selectedCount--;
        }
    }
}
