/*
 * Action that empties the room list's entries vector and leaves its index and scroll values
 * unchanged.
 */
package unnamed;

public final class ClearAllAction implements Action {

    private RoomList list;

    ClearAllAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        list.entries.removeAllElements();
    }
}
