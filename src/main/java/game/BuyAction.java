/*
 * Sends the owning screen's worldId, the offer's type and the text in GameCanvas.resources.panel
 * through the shared Session, then shows a cancellable waiting dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class BuyAction implements Action {

    private ItemListScreen owner;
    private final DataEntry offer;

    BuyAction(ItemListScreen owner, DataEntry offer) {
        this.owner = owner;
        this.offer = offer;
    }

    public final void run() {
        Session.getInstance().send(this.owner.worldId, this.offer.type, GameCanvas.resources.panel.getText());
        GameCanvas.showCancelDialog(Strings.waitingText());
    }
}
