/*
 * First step of a card form: execute() saves the shared card field's text in cardData[0] and has
 * effects.submit prompt for the next field, passing the same array on.
 */
package unnamed;

import selnoVo.GameView;

public final class CardSubmitHandler implements Action {

    private final String[] cardData;
    private final String[] labels;
    private final String action;

    CardSubmitHandler(PaymentMenu p, String[] data, String[] lbl, String act) {
        cardData = data;
        labels = lbl;
        action = act;
    }

    public final void execute() {
        // An empty field shows a message whose handler returns to the form.
        if (GameView.effects.cardField.getText().equals("")) {
            GameView.showMessageAction(Strings.cardNameMissing(), new ScreenResetHandler(this));
            return;
        }
        cardData[0] = GameView.effects.cardField.getText();
        GameView.effects.submit(labels[1], new PaymentConfirmHandler(this, cardData, action),
                new FailureHandler(this), 1);
        GameView.overlay = GameView.effects;
    }
}
