/*
 * Button action that shows GameCanvas's dataStore screen.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResumeListener implements Action {
  ResumeListener(LevelSelectScreen screen) {}
  
  public final void run() {
    GameCanvas.dataStore.show();
  }
}
