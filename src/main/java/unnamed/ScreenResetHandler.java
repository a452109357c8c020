/*
 * Action whose execute() makes GameView.effects the overlay again; the constructor ignores its
 * argument.
 */
package unnamed;

import selnoVo.GameView;

public final class ScreenResetHandler implements Action {

    ScreenResetHandler(CardSubmitHandler p) {
    }

    public final void execute() {
        GameView.overlay = GameView.effects;
    }
}
