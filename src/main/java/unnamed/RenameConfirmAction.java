/*
 * Makes GameView.effects, which holds the name input, the active overlay again.
 */
package unnamed;

import selnoVo.GameView;

public final class RenameConfirmAction implements Action {

	RenameConfirmAction(RenameAction2 parent){}
	
  	public final void execute()
	{
		GameView.overlay = GameView.effects;
	}
}
