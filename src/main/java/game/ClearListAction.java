/*
 * Empties the menu's items but leaves selected unchanged, so the range checks in the other menu
 * actions reject it afterwards.
 */
package game;

public final class ClearListAction implements Action {

    private MenuModel dialog;

    ClearListAction(MenuModel dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        MenuModel dialog = this.dialog;
        dialog.items.removeAllElements();
    }
}
