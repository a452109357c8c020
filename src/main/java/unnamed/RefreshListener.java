/*
 * Action that ignores its menu and, when run, shows the title screen.
 */
package unnamed;

public final class RefreshListener implements Action {
   RefreshListener(LevelMenu menu) {
   }

   public final void execute() {
      selnoVo.gameView.titleScreen.show();
   }
}
