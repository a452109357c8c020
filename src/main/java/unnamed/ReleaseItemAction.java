/*
 * Releases a non-equipped entry by sending its id through sendChooseSlot; an equipped entry only
 * shows a message.
 */
package unnamed;

public final class ReleaseItemAction implements Action {
    private final FriendEntry item;

    ReleaseItemAction(Constants owner, FriendEntry item) {
        this.item = item;
    }

    public final void execute() {
        if (this.item.equipped) {
            selnoVo.GameView.showMessage(Strings.itemEquippedText());
        } else {
            Sender value;
            (value = Sender.getInstance()).sendChooseSlot(this.item.id);
            // The entry is blanked after the send, so the request carries the original id; -1 and
            // an empty name then mark it as free.
            this.item.id = -1;
            this.item.name = "";
        }
    }
}
