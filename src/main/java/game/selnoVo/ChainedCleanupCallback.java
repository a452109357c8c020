/*
 * Clears the overlay screen, stops the data store when the current scene is active, then runs the
 * wrapped action.
 */
package game.selnoVo;

import game.Action;

public final class ChainedCleanupCallback implements Action {
  private final Action next;

  ChainedCleanupCallback(final Action action) {
    super();
    this.next = action;
  }

  public final void run() {
    GameCanvas.overlayScreen = null;
    if (GameCanvas.currentScene.active) {
      GameCanvas.dataStore.beginScrollIn();
    }
    this.next.run();
    return;
  }
}
