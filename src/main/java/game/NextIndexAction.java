/*
 * Backs out of an open item choice, or out of the option popup while resuming the owner; only when
 * neither is open does it advance currentTab, wrapping from the last tab to 0.
 */
package game;

public final class NextIndexAction implements Action {

   private Assets menu;

   NextIndexAction(Assets menu) {
      super();
      this.menu = menu;
   }

   public final void run() {
      if (Assets.isChoosingItem(this.menu)) {
         Assets.setChoosingItem(this.menu, false);
      } else if (Assets.isChoosingOption(this.menu)) {
         Assets.setChoosingOption(this.menu, false);
         this.menu.owner.resume();
      } else if (Assets.currentTab < Assets.tabCount(this.menu) - 1) {
         ++Assets.currentTab;
      } else {
         Assets.currentTab = 0;
      }

   }
}
