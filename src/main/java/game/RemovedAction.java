/*
 * Closes the current dialog, shows the wait text through GameCanvas.showCancelDialog, then sends a
 * refresh through the Session instance.
 */
package game;

import game.selnoVo.GameCanvas;

public final class RemovedAction implements Action
{
	RemovedAction(ServerLink servercontroller)
	{
	}

	public final void run()
	{
		GameCanvas.hideDialog();
		GameCanvas.showCancelDialog(Strings.waitText());
		Session.getInstance().sendRefresh();
	}
}
