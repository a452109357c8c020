/*
 * Cancels through ItemListScreen.cancel for the stored controller, then resets the static
 * scrolling flag to false.
 */
package game;

public final class ClearDialogAction implements Action {

    private ItemListScreen controller;

    ClearDialogAction(ItemListScreen controller) {
        this.controller = controller;
    }

    public final void run() {
        ItemListScreen.cancel(this.controller);
        ItemListScreen.scrolling = false;
    }
}
