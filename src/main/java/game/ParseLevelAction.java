/*
 * Reads an amount typed into the resources panel and, when valid, sends it and clears every
 * player's ready flag. A negative value returns with the dialog still open. An amount above the
 * player's money shows a message with the balance, and non-numeric text falls to the empty-input
 * message.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class ParseLevelAction implements Action {

   private Assets menu;

   ParseLevelAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      try {
         int amount;
         if ((amount = Integer.parseInt(GameCanvas.resources.panel.getText())) < 0) {
            return;
         }

         GameCanvas.hideDialog();
         if (amount > TerrainMidlet.player.money) {
            GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.notEnoughMoneyText())).append(TerrainMidlet.player.money).toString());
            return;
         }

         Session.getInstance().sendAmount(amount);

         for(int i = 0; i < this.menu.players.size(); ++i) {
            ((PlayerInfo)this.menu.players.elementAt(i)).ready = false;
         }
      } catch (Exception e) {
         GameCanvas.showMessage(Strings.emptyInputText());
      }

   }
}
