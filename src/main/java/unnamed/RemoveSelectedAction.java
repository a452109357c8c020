/*
 * Action that removes the room list's selected entry when the index is in range and then
 * recomputes the scroll offset.
 */
package unnamed;

public final class RemoveSelectedAction implements Action {

    private RoomList list;

    RemoveSelectedAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        if (list.index >= 0 && list.index < list.entries.size()) {
            list.entries.removeElementAt(list.index);
        }
        // Scroll is 40 pixels per entry minus (screenHeight - 100). Ten entries on a 320-high
        // screen give 400 - 220 = 180. With few entries the result can be negative.
        list.scroll = list.entries.size() * 40 - (selnoVo.GameView.screenHeight - 100);
    }
}
