/*
 * Delegates to the stored controller's onSelect.
 */
package game;

public final class ResetPanelAction implements Action {

    private ItemListScreen controller;

    ResetPanelAction(ItemListScreen controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.onSelect();
    }
}
