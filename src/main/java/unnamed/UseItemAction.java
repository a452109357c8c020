/*
 * Sends this entry's id through MessageSender as a set-map-id request, then shows a cancelable
 * dialog with the message text while waiting.
 */
package unnamed;

import selnoVo.GameView;

public final class UseItemAction implements Action {
    private final FriendEntry item;

    UseItemAction(Constants gameScreen, FriendEntry slotData) {
        this.item = slotData;
    }

    public final void execute() {

        MessageSender.getInstance().sendSetMapId(this.item.id);
        GameView.showCancelDialog(Strings.getMessageText());
    }
}
