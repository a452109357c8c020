/*
 * Closes the open dialog through GameCanvas.hideDialog; the constructor argument is not kept.
 */
package game;

import game.selnoVo.GameCanvas;

public final class CardInputFail implements Action
{
	CardInputFail(CardInputStep1 cardsubmithandler)
	{
	}

	public final void run()
	{
		GameCanvas.hideDialog();
	}
}
