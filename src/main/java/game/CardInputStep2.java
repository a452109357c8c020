/*
 * Takes the code from the shared resources panel and puts it in values[1], next to the serial from
 * step one. It sends the card string, serial and code through the session singleton, then shows
 * the success message.
 */
package game;

import game.selnoVo.GameCanvas;

/**
 * Nhập mã
 */

public final class CardInputStep2 implements Action {


    private final String[] values; // [serial, code]
    private final String cardNumber; // chuỗi mã thẻ

    CardInputStep2(CardInputStep1 parent, String[] values, String cardNumber) {
        this.values = values;
        this.cardNumber = cardNumber;
    }

    public void run() {
        // An empty code shows a dialog whose retry action reopens the panel, and nothing is sent.
        if ((GameCanvas.resources.panel.getText()).equals("")) {
            GameCanvas.showDialog(Strings.cardCvvRequired(), new CardInputRetry(this));
            return;
        }
        values[1] = GameCanvas.resources.panel.getText();
        Log.d("String card= "+cardNumber);
        Session.getInstance().sendCard(cardNumber, values[0], values[1]);
        GameCanvas.showMessage(Strings.cardSuccess());
    }

}
