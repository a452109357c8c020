/*
 * Button action that passes the press on to onSelect of the ItemGridScreen it was built with.
 */
package game;

public final class ItemGridLeftAction implements Action {
   private ItemGridScreen owner;

   ItemGridLeftAction(ItemGridScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.onSelect();
   }
}
