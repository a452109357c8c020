/*
 * Button action that tells its level select screen to enter the highlighted level.
 */
package game;

public final class SelectListener implements Action {
  private LevelSelectScreen screen;
  
  SelectListener(LevelSelectScreen screen) {
    this.screen = screen;
  }
  
  public final void run() {
    this.screen.enterLevel();
  }
}
