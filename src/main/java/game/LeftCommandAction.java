/*
 * Button action that starts the owner MenuScreen's scroll-out, passing false to beginScrollOut.
 */
package game;

public final class LeftCommandAction implements Action {
   private MenuScreen owner;

   LeftCommandAction(MenuScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.beginScrollOut(false);
   }
}
