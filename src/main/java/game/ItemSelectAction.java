/*
 * Handles the select key on the Assets menu, branching on its mode, and each mode takes two
 * presses split by a choosing flag. In mode 0 the first press starts item choosing. The second
 * press checks the card under the slot carousel and, if it passes, writes its kind into the
 * current slot and applies the slots. In mode 1 the first press opens the option popup. The second
 * sends the chosen option to the server, shows a wait dialog and resumes the owner.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ItemSelectAction implements Action {

   private Assets menu;

   ItemSelectAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      if (Assets.getMode(this.menu) == 0) {
         Log.d(new StringBuffer(String.valueOf("TOI DAY item select= ")).append(this.menu.itemSlots[Assets.getSlotIndex(this.menu)]).toString());
         // -1 marks an empty slot, which shows a message and stops before any choosing state
         // changes.
         if (this.menu.itemSlots[Assets.getSlotIndex(this.menu)] == -1) {
            GameCanvas.showMessage(Strings.emptySlotText());
            return;
         }

         ItemSlots.markSelected(this.menu.itemSlots);
         UnitCard card = ItemSlots.itemAt(Assets.slotCarousel.selected);
         Log.d(new StringBuffer(String.valueOf("curr Type= ")).append(card.kind).append(" isPassive= ").append(card.isSpecial).toString());
         if (Assets.isChoosingItem(this.menu) && !card.isSpecial) {
            // A card with no tier left is refused unless it is instant.
            if (card.tier <= 0 && !card.isInstant) {
               GameCanvas.showMessage(Strings.noItemLeftText());
               return;
            }

            // stack must stay below speed: stack 2 with speed 3 is accepted, while stack 3 with
            // speed 3 shows the limit message containing 3.
            if (card.stack < card.speed) {
               this.menu.itemSlots[Assets.getSlotIndex(this.menu)] = card.kind;
               Log.d(new StringBuffer(String.valueOf("item curr= ")).append(this.menu.itemSlots[Assets.getSlotIndex(this.menu)]).toString());
               Assets.setChoosingItem(this.menu, false);
               Assets.applyItems(this.menu);
            } else {
               GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.itemLimitPrefix())).append(card.speed).append(Strings.itemLimitSuffix()).toString());
            }
         } else {
            Assets.setChoosingItem(this.menu, true);
         }
      } else if (Assets.getMode(this.menu) == 1) {
         if (Assets.isChoosingOption(this.menu)) {
            Assets.setChoosingOption(this.menu, false);
            // Option 3 depends on the item at index 11; when its tier is 0 it is refused, and the
            // choosing flag is already cleared, so the next press reopens the popup.
            if (Assets.getOption(this.menu) == 3 && ItemSlots.itemAt(11).tier == 0) {
               GameCanvas.showMessage(Strings.noItemLeftText());
               return;
            }

            GameCanvas.showCancelDialog(Strings.waitText());
            Session.getInstance().sendChooseGun((byte)Assets.getOption(this.menu));
            this.menu.owner.resume();
         } else {
            Assets.setChoosingOption(this.menu, true);
            // The popup opens 45 px left of and 22 px above the stored popup position.
            Assets.showOptions(this.menu, this.menu.popupX - 45, this.menu.popupY - 22);
         }
      }

   }
}
