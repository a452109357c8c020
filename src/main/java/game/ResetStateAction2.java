/*
 * Clears GameCanvas.assets.dirty, then shows assets with GameCanvas.dataStore.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetStateAction2 implements Action {

    ResetStateAction2(BoardState state) {}

    public final void run() {
        GameCanvas.assets.dirty = false;
        GameCanvas.assets.show(GameCanvas.dataStore);
    }
}
