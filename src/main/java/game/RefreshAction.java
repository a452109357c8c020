/*
 * Shows the menu's parent screen again through its show method.
 */
package game;

public final class RefreshAction implements Action {

    private MenuModel dialog;

    RefreshAction(MenuModel dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        MenuModel dialog = this.dialog;
        dialog.parent.show();
    }
}
