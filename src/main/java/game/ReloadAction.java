/*
 * Resets the stats screen's points first, then reloads that screen.
 */
package game;

public final class ReloadAction implements Action {

   private StatsScreen screen;

   ReloadAction(StatsScreen screen) {
      super();
      this.screen = screen;
   }

   public final void run() {
      this.screen.resetPoints();
      this.screen.reload();
   }
}
