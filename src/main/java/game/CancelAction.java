/*
 * Action that, when run, passes the ListScreen2 it was built with to the static
 * ListScreen2.confirmSelection.
 */
package game;

public final class CancelAction implements Action {
    private ListScreen2 owner;
    
    CancelAction(ListScreen2 owner) {
        this.owner = owner;
    }
    
    public final void run() {
        ListScreen2.confirmSelection(this.owner);
    }
}
