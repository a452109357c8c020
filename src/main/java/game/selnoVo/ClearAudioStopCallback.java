/*
 * Drops the overlay screen first, then stops the data store if the current scene is active.
 */
package game.selnoVo;

import game.Action;

public final class ClearAudioStopCallback implements Action {
  ClearAudioStopCallback() {
    super();
  }

  public final void run() {
    GameCanvas.overlayScreen = null;
    if (GameCanvas.currentScene.active) {
      GameCanvas.dataStore.beginScrollIn();
    }
    return;
  }
}
