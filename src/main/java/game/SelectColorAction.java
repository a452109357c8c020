package game;

/**
 * Stores one prize value and, when run, writes it as the bet of the wheel reached through the
 * color menu.
 */
public final class SelectColorAction implements Action {

	SelectColorAction(ColorMenuAction colorMenuAction, int _color) {
		colorMenu = colorMenuAction;
		color = _color;
	}

	public void run() {
		colorMenu.wheel.bet = color;
	}

	private ColorMenuAction colorMenu;
	private final int color;
}
