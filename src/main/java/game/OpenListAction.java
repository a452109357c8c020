/*
 * Passes a button press on to Assets.openList for its menu.
 */
package game;

public final class OpenListAction implements Action {

   private Assets menu;

   OpenListAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      Assets.openList(this.menu);
   }
}
