/*
 * Action that looks up the room list's selected entry and sends a search request for that entry's
 * name. It then shows a cancellable "searching..." dialog.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class ActivateAction implements Action {

    private RoomList list;

    ActivateAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        // Nothing happens when the index is out of range, for example -1 or a value past the end
        // of the list.
        if (list.index >= 0 && list.index < list.entries.size()) {
            RoomEntry entry = (RoomEntry) list.entries.elementAt(list.index);
            // The player cannot search for their own name, so this returns before anything is
            // sent.
            if (entry.name.equals(TerrainMidlet.session.playerName)) {
                return;
            }
            MessageSender sender = MessageSender.getInstance();
            sender.sendSearch(entry.name);
            selnoVo.GameView.showCancelDialog(new StringBuffer().append(Strings.searchingText()).append("...").toString());
        }
    }
}
