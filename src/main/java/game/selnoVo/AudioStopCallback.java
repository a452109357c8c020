/*
 * Stops the data store when the current scene is active, then drops the overlay screen.
 */
package game.selnoVo;

import game.Action;

public final class AudioStopCallback implements Action {
  AudioStopCallback() {
    super();
  }

  public final void run() {
    if (GameCanvas.currentScene.active) {
      GameCanvas.dataStore.beginScrollIn();
    }
    GameCanvas.overlayScreen = null;
    return;
  }
}
