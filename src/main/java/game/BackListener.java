/*
 * Button action that passes its level select screen to the static back handler, which sends a
 * refresh and shows a cancel dialog.
 */
package game;

public final class BackListener implements Action {
  private LevelSelectScreen screen;
  
  BackListener(LevelSelectScreen screen) {
    this.screen = screen;
  }
  
  public final void run() {
    LevelSelectScreen.goBack(this.screen);
  }
}
