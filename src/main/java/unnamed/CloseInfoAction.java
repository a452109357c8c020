/*
 * Hides GameView's title screen; the MenuScreen argument is ignored.
 */
package unnamed;

import selnoVo.GameView;

public final class CloseInfoAction implements Action
{
	CloseInfoAction(MenuScreen menuscreen)
	{
	}

	public final void execute()
	{
		GameView.titleScreen.hide();
	}
}
