/*
 * Sends the chosen entry's id to the session as a map selection, then shows a cancellable dialog
 * with the request-sent prefix and the entry's name.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ItemPurchaseAction implements Action {

   private final PlayerInfo item;

   ItemPurchaseAction(Assets menu, PlayerInfo item) {
      super();
      this.item = item;
   }

   public final void run() {
      Session.getInstance().sendSelectMap(this.item.id);
      GameCanvas.showCancelDialog(new StringBuffer(String.valueOf(Strings.requestSentPrefix())).append(" ").append(this.item.name).toString());
   }
}
