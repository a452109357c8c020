/*
 * When run, asks the wheel to confirm play using its current bet value.
 */
package game;

public final class RefreshAction2 implements Action {

	RefreshAction2(LuckyWheel luckyWheel) {
		wheel = luckyWheel;
	}

	public void run() {
		wheel.confirmPlay(wheel.bet);
	}

	private LuckyWheel wheel;
}
