/*
 * Sends the entry's id through sendTraining and shows a cancellable dialog naming the entry. The
 * owner argument is not kept.
 */
package unnamed;

public final class PurchaseAction implements Action {
    private final FriendEntry item;

    PurchaseAction(Constants owner, FriendEntry item) {
        this.item = item;
    }

    public final void execute() {
        Sender sender;
        (sender = Sender.getInstance()).sendTraining(this.item.id);
        selnoVo.GameView.showCancelDialog(Strings.purchasePrefix() + " " + this.item.name);
    }
}
