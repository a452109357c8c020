package unnamed;

import selnoVo.GameView;

public final class NoopAction implements Action {
  	NoopAction(Session parent){}
	
	public final void run()
	{
		GameView.overlay = GameView.effects;
	}
}
