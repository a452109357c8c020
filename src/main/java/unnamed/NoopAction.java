/*
 * Execution sets GameView.overlay to GameView.effects; the constructor ignores its Session.
 */
package unnamed;

import selnoVo.GameView;

public final class NoopAction implements Action {
  	NoopAction(Session parent){}
	
	public final void execute()
	{
		GameView.overlay = GameView.effects;
	}
}
