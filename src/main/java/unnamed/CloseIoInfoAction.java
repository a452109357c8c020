/*
 * Hides GameView's title screen; the InfoScreen argument is ignored.
 */
package unnamed;

import selnoVo.GameView;

public final class CloseIoInfoAction implements Action
{
	CloseIoInfoAction(InfoScreen infoscreen)
	{
	}

	public final void execute()
	{
		GameView.titleScreen.hide();
	}
}
