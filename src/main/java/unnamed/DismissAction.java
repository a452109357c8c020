/*
 * Hides the current GameView dialog each time it is executed.
 */
package unnamed;

import selnoVo.GameView;

public final class DismissAction extends Object
implements Action
{
	DismissAction(ServerController controller)
	{
	}

	public void execute()
	{
		GameView.hideDialog();
	}
}
