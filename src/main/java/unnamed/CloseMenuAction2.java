package unnamed;

import selnoVo.GameView;

public final class CloseMenuAction2 implements Action
{
	CloseMenuAction2(CardSubmitHandler cardsubmithandler)
	{
	}

	public final void run()
	{
		GameView.hideDialog();
	}
}
