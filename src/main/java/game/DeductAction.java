/*
 * Sends a bet of the given cost to the server, shows a "request sent" message, and deducts the
 * cost from the wheel's money right away, without waiting for a reply.
 */
package game;

import game.selnoVo.GameCanvas;

public final class DeductAction implements Action {

	DeductAction(LuckyWheel luckyWheel, int _cost) {
		wheel = luckyWheel;
		cost = _cost;
	}

	public void run() {
		Session.getInstance().sendBet(cost);
		GameCanvas.showMessage(Strings.requestSent());
		wheel.money -= cost;
	}

	private LuckyWheel wheel;
	private final int cost;
}
