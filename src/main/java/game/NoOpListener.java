/*
 * Button action that does nothing with the screen it is given.
 */
package game;

public final class NoOpListener implements Action {
  NoOpListener(BattleScreen screen) {}
  
  public final void run() {}
}
