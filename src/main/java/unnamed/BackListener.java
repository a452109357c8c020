/*
 * Back-command action that hands its level menu to LevelMenu.onBack when run.
 */
package unnamed;

public final class BackListener implements Action {
   private LevelMenu menu;

   BackListener(LevelMenu menu) {
      this.menu = menu;
   }

   public final void execute() {
      LevelMenu.onBack(this.menu);
   }
}
