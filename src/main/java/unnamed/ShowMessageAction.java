/*
 * Passes Strings.defaultMessage() to GameView.showMessage when executed.
 */
package unnamed;

import selnoVo.GameView;

public final class ShowMessageAction extends Object
implements Action
{
	ShowMessageAction(LoginScreen screen)
	{
	}

	public void execute()
	{
		GameView.showMessage(Strings.defaultMessage());
	}
}
