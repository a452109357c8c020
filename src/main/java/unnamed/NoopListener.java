/*
 * Action that ignores its screen argument; running it does nothing.
 */
package unnamed;

public final class NoopListener implements Action {
   NoopListener(BattleScreen screen) {
   }

   public final void execute() {
   }
}
