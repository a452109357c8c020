/*
 * Action that calls show on the room list's own dialog object. Unlike the other list actions, it
 * makes no index check.
 */
package unnamed;

public final class ShowDialogAction implements Action {

    private RoomList list;

    ShowDialogAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        list.dialog.show();
    }
}
