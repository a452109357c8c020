/*
 * Moves login focus to the password field while keeping its text, makes it the only editable field
 * with its edit command on the right soft key, then hides the dialog.
 */
package unnamed;

import selnoVo.GameView;

public final class ResetAction3 extends Object
implements Action
{
	private LoginScreen screen;

	ResetAction3(LoginScreen screen)
	{
		this.screen = screen;
	}

	public void execute()
	{
		screen.focusIndex = 1;
		screen.userField.editable = false;
		screen.passField.editable = true;
		screen.rightSoftKey = screen.passField.editCommand;
		GameView.hideDialog();
	}
}
