/*
 * Reads the serial typed into the shared resources panel and stores it in values[0]. It then
 * reopens that panel for the second field and hands the same array to CardInputStep2.
 */
package game;

import game.selnoVo.GameCanvas;

/**
 * Nhập seri
 */

public final class CardInputStep1 implements Action {

	private final String[] values; // [serial, code]
	private final String[] codes; // nhãn các ô nhập
	private final String card;

	CardInputStep1(Screen parent, String[] values, String[] codes, String card) {
		this.values = values;
		this.codes = codes;
		this.card = card;
	}

	public void run() {
		// An empty entry shows a dialog whose action reopens the panel, and values is left
		// unchanged.
		if ((GameCanvas.resources.panel.getText()).equals("")) {
			GameCanvas.showDialog(Strings.cardNumberRequired(), new ShowCurrentView(this));
			return;
		}
		values[0] = GameCanvas.resources.panel.getText();
		GameCanvas.resources.show(codes[1], new CardInputStep2(this, values, card), new CardInputFail(this), 0x01);
		GameCanvas.overlayScreen = GameCanvas.resources;
	}


}
