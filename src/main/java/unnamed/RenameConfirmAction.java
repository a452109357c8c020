package unnamed;

import selnoVo.GameView;

public final class RenameConfirmAction implements Action {

	RenameConfirmAction(RenameAction2 parent){}
	
  	public final void run()
	{
		GameView.overlay = GameView.effects;
	}
}
