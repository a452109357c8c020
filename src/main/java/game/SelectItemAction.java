/*
 * Runs Assets.performSelection for the highlighted player, except when that player is marked ready
 * and its id differs from ownId, which shows a message instead.
 */
package game;

import game.selnoVo.GameCanvas;

public final class SelectItemAction implements Action {
   private Assets menu;

   SelectItemAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      PlayerInfo selected = (PlayerInfo)this.menu.players.elementAt(this.menu.selectedIndex);
      if (selected.ready && selected.id != this.menu.ownId) {
         GameCanvas.showMessage(Strings.playerReadyText());
      } else {
         Assets.performSelection();
      }
   }
}
