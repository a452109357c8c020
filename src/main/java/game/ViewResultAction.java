/*
 * Sets the shared BattleScreen.winState to 1 when run; nothing else.
 */
package game;

public final class ViewResultAction implements Action {

    ViewResultAction(OpenSubScreenAction action) {
    }

    public final void run() {
        BattleScreen.winState = 1;
    }
}
