package unnamed;

import selnoVo.GameView;

public final class ResetGameAction implements Action
{
	ResetGameAction(ServerController servercontroller)
	{
	}

	public final void run()
	{
		GameView.hideDialog();
		GameView.showCancelDialog(Strings.refreshText());
		MessageSender.getInstance().sendRefresh();
	}
}
