/*
 * Action bound to a MenuScreen; running it calls that screen's onBack() handler.
 */
package game;

public final class SelectCommandAction implements Action {
   private MenuScreen owner;

   SelectCommandAction(MenuScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.onBack();
   }
}
