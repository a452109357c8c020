/*
 * Closes the current dialog through GameView; the MenuScreen argument is ignored.
 */
package unnamed;

import selnoVo.GameView;

public final class ClosePanelAction implements Action
{
	ClosePanelAction(MenuScreen menuscreen)
	{
	}

	public final void execute()
	{
		GameView.hideDialog();
	}
}
