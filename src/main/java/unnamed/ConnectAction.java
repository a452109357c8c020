/*
 * Compares two input texts read from GameView: equal texts log in as guest at once, otherwise a
 * dialog is shown whose OK runs ConfirmAction2 to refocus and clear the password field.
 */
package unnamed;

import selnoVo.GameView;

public final class ConnectAction extends Object
implements Action
{
	final LoginScreen screen;

	ConnectAction(LoginScreen screen)
	{
		this.screen = screen;
	}

	public void execute()
	{
		String userText = GameView.effects.textField.getText();
		String passText = GameView.menuScreen.inputField.getText();

		if(userText.equals(passText))
		{
			this.screen.loginAsGuest();
			return;
		}

		GameView.dialog.show(Strings.confirmMessage(), null, new ActionCommand("OK", new ConfirmAction2(this)), null);
		GameView.overlay = GameView.dialog;
	}
}
