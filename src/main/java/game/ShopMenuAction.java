/*
 * Clears the owner's buying flag, hides the dialog, and starts dataStore's scroll-in only when
 * dataStore is the current scene.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShopMenuAction implements Action {
   private ItemSlots owner;

   ShopMenuAction(ItemSlots owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.buying = false;
      GameCanvas.hideDialog();
      if (GameCanvas.currentScene == GameCanvas.dataStore) {
         GameCanvas.dataStore.beginScrollIn();
      }
   }
}
