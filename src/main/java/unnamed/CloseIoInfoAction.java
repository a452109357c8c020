package unnamed;

import selnoVo.GameView;

public final class CloseIoInfoAction implements Action
{
	CloseIoInfoAction(InfoScreen infoscreen)
	{
	}

	public final void run()
	{
		GameView.titleScreen.hide();
	}
}
