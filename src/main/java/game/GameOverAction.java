/*
 * Passes a button press on to the stats screen's confirm method and holds no other state.
 */
package game;

public final class GameOverAction implements Action {

   private StatsScreen screen;

   GameOverAction(StatsScreen screen) {
      super();
      this.screen = screen;
   }

   public final void run() {
      this.screen.confirm();
   }
}
