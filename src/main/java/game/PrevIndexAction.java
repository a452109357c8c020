/*
 * Moves currentTab back one, wrapping from 0 to tabCount - 1.
 */
package game;

public final class PrevIndexAction implements Action {

   private Assets menu;

   PrevIndexAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      if (Assets.currentTab > 0) {
         --Assets.currentTab;
      } else {
         Assets.currentTab = (byte)(Assets.tabCount(this.menu) - 1);
      }

   }
}
