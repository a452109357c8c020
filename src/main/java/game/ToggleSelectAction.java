/*
 * Flips equipped on the item at state.selected and moves selectedCount up or down to match, which
 * SendSelectionAction relies on to size its id array. An empty list is left alone, and selected
 * must be a valid index.
 */
package game;

public final class ToggleSelectAction implements Action {

    private BoardState state;

    ToggleSelectAction(BoardState state) {
        this.state = state;
    }

    public final void run() {
        BoardState state = this.state;
        if (state.items.size() != 0) {
            ItemStats item = (ItemStats)state.items.elementAt(state.selected);
            item.equipped = !item.equipped;
            if (item.equipped) {
                state.selectedCount++;
            } else {
                state.selectedCount--;
            }
        }
    }
}
