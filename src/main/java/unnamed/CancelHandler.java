/*
 * Action whose execute() makes GameView.effects the overlay again; the constructor ignores its
 * argument.
 */
package unnamed;

import selnoVo.GameView;

public final class CancelHandler implements Action {

    CancelHandler(PaymentConfirmHandler p) {
    }

    public final void execute() {
        GameView.overlay = GameView.effects;
    }
}
