/*
 * Second step of the card form: execute() stores the field text in cardInfo[1] and sends the
 * stored action string with both entered values through MessageSender before showing a
 * confirmation.
 */
package unnamed;

import selnoVo.GameView;

public final class PaymentConfirmHandler implements Action {

    private final String[] cardInfo;
    /**
     * Holds the action string CardSubmitHandler passes, not a typed value.
     */
    private final String cardNumber;

    PaymentConfirmHandler(CardSubmitHandler p, String[] data, String num) {
        cardInfo = data;
        cardNumber = num;
    }

    public final void execute() {
        if (GameView.effects.cardField.getText().equals("")) {
            GameView.showMessageAction(Strings.cardNumberMissing(), new CancelHandler(this));
            return;
        }
        cardInfo[1] = GameView.effects.cardField.getText();
        MathUtil.log("String card= " + cardNumber);
        MessageSender.getInstance().sendRegisterAccount(cardNumber, cardInfo[0], cardInfo[1]);
        GameView.showMessage(Strings.paymentDone());
    }
}
