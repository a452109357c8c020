/*
 * Action that only resets the camera state through Camera.resetState.
 */
package unnamed;

public final class RefreshScreenAction implements Action {
    RefreshScreenAction(BattleScreen screen) {
    }

    public final void execute() {
        Camera.resetState();
    }
}
