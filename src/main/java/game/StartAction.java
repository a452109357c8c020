/*
 * Confirms through ItemListScreen.confirm for the stored controller.
 */
package game;

public final class StartAction implements Action {

    private ItemListScreen controller;

    StartAction(ItemListScreen controller) {
        this.controller = controller;
    }

    public final void run() {
        ItemListScreen.confirm(this.controller);
    }
}
