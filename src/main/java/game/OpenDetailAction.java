/*
 * Passes a button press on to Assets.openDetail for its menu.
 */
package game;

public final class OpenDetailAction implements Action {

   private Assets menu;

   OpenDetailAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      Assets.openDetail(this.menu);
   }
}
