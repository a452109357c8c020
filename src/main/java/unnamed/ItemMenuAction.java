/*
 * Action that opens a three-button choice dialog titled with the selected room entry's title, then
 * makes that dialog the active overlay. The confirm button runs ConfirmAction on the same list,
 * and the close button runs CloseAction.
 */
package unnamed;

public final class ItemMenuAction implements Action {

    private RoomList list;

    ItemMenuAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        if (list.index >= 0 && list.index < list.entries.size()) {
            RoomEntry entry = (RoomEntry) list.entries.elementAt(list.index);
            ConfirmAction confirm = new ConfirmAction(list);
            ActionCommand joinAction = new ActionCommand(Strings.confirmLabel(), confirm);
            // This second button has an empty label but runs the same ConfirmAction instance as
            // the first.
            ActionCommand leaveAction = new ActionCommand("", confirm);
            ActionCommand cancelAction = new ActionCommand(Strings.closeLabel(), new CloseAction(list));
            selnoVo.GameView.dialog.showChoice(entry.title, joinAction, leaveAction, cancelAction);
            selnoVo.GameView.overlay = selnoVo.GameView.dialog;
        }
    }
}
