/*
 * After hiding the dialog, moves login focus to the password field, empties it, and leaves it as
 * the only editable field with its edit command on the right soft key.
 */
package unnamed;

import selnoVo.GameView;

public final class ConfirmAction2 extends Object
implements Action
{
	private ConnectAction owner;

	ConfirmAction2(ConnectAction conn)
	{
		owner = conn;
	}

	public void execute()
	{
		GameView.hideDialog();
		owner.screen.focusIndex = 1;
		owner.screen.passField.setText("");
		owner.screen.userField.editable = false;
		owner.screen.passField.editable = true;
		owner.screen.rightSoftKey = owner.screen.passField.editCommand;
	}
}
