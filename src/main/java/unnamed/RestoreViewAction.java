/*
 * Action that turns off gameStats scrolling and switches gameStats back to the title screen. The
 * menu argument is not kept.
 */
package unnamed;

public final class RestoreViewAction implements Action {

    RestoreViewAction(ItemMenu menu) {
    }

    public final void execute() {
        selnoVo.GameView.gameStats.scrolling = false;
        selnoVo.GameView.gameStats.setScreen(selnoVo.GameView.titleScreen);
    }
}
