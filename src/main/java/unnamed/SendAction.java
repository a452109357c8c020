/*
 * Starts a connection when none is open and otherwise shows a cancel dialog; in both cases it then
 * passes the message to MessageSender as a note with code 4.
 */
package unnamed;

import selnoVo.GameView;

public final class SendAction extends Object
implements Action
{
	private final String message;
	private LoginScreen screen;

	SendAction(LoginScreen screen, String msg)
	{
		this.screen = screen;
		message = msg;
	}

	public void execute()
	{
		run();
	}

	public void run()
	{
		if (!NetworkConnection.getInstance().connected)
		{
			LoginScreen.connect();
		}
		else
		{
			GameView.showCancelDialog(Strings.confirmConnect());
		}

		MessageSender.getInstance().sendNote((byte)4, message);
	}
}
