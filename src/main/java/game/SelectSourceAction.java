/*
 * Reports that a request was sent, then sends the configured entry's index to the session with
 * fixed byte arguments 0 and 1.
 */
package game;

import game.selnoVo.GameCanvas;

public final class SelectSourceAction implements Action
{
	private Config source;

	SelectSourceAction(Config config)
	{
		source = config;
	}

	public final void run()
	{
		// The message is shown before the send, so the user sees it even if sending fails.
		GameCanvas.showMessage(Strings.requestSentText());
		Config config = source;
		// The entry index is cast to short and the second argument is null.
		Session.getInstance().send((byte)0, null, (short)config.entry().index, (byte)1);
	}
}
