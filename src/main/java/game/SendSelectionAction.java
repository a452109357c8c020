/*
 * Collects each equipped item's instanceId and passes them to Session.send with a first argument
 * of 1; an empty list or a zero count sends nothing.
 */
package game;

/**
 * Sends the ids of all equipped items, once.
 */
public final class SendSelectionAction implements Action {

    private BoardState state;

    SendSelectionAction(BoardState state) {
        this.state = state;
    }

    public final void run() {
        BoardState state = this.state;
        if (state.items.size() != 0) {
            // The array is sized by selectedCount, which must equal the number of equipped items;
            // 2 equipped among 3 items needs a count of 2.
            int[] ids = new int[state.selectedCount];
            int index = 0;
            for (int i = 0; i < state.items.size(); ++i) {
                ItemStats item = (ItemStats)state.items.elementAt(i);
                if (item.equipped) {
                    ids[index] = item.instanceId;
                    index++;
                }
            }
            if (ids.length > 0) {
                Session.getInstance().send((byte)1, ids, (short)-1, (byte)-1);
            }
        }
    }
}
