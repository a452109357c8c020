/*
 * Hides the current GameView dialog each time it is executed.
 */
package unnamed;

import selnoVo.GameView;

public final class CloseAction4 extends Object
implements Action
{
	CloseAction4(LoginScreen screen)
	{
	}

	public void execute()
	{
		GameView.hideDialog();
	}
}
