package unnamed;

import selnoVo.GameView;

public final class SelectSourceAction implements Action
{
	private ContextMenu source;

	SelectSourceAction(ContextMenu contextmenu)
	{
		source = contextmenu;
	}

	public final void run()
	{
		GameView.showMessage(Strings.requestSentText());
		ContextMenu contextmenu = source;
		MessageSender.getInstance().sendRequest((byte)0, null, (short)contextmenu.entry.id, (byte)1);
	}
}
