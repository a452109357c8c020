/*
 * Action bound to a MenuScreen; running it calls that screen's registerCommands().
 */
package game;

public final class RightCommandAction implements Action {
   private MenuScreen owner;

   RightCommandAction(MenuScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.registerCommands();
   }
}
