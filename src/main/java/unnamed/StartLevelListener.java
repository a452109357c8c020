/*
 * Select-command action that starts the highlighted level through its menu's startLevel.
 */
package unnamed;

public final class StartLevelListener implements Action {
   private LevelMenu menu;

   StartLevelListener(LevelMenu menu) {
      this.menu = menu;
   }

   public final void execute() {
      this.menu.startLevel();
   }
}
