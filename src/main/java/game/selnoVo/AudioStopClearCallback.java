/*
 * Stops the data store if the current scene is active, then clears the overlay screen.
 */
package game.selnoVo;

import game.Action;

public final class AudioStopClearCallback implements Action {
  AudioStopClearCallback() {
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
