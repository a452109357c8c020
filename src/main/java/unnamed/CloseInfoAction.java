package unnamed;

import selnoVo.GameView;

public final class CloseInfoAction implements Action
{
	CloseInfoAction(MenuScreen menuscreen)
	{
	}

	public final void run()
	{
		GameView.titleScreen.hide();
	}
}
