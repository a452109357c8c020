package unnamed;

import selnoVo.GameView;

//     Sends the id of the selected entry to the server.
public final class RemoveItemAction implements Action
{
	private FriendListScreen target;

	RemoveItemAction(FriendListScreen target)
	{
		this.target = target;
	}

	public final void execute()
	{
		int id = ((FriendEntry) target.items.elementAt(target.selected)).id;
		MessageSender.getInstance().sendSetMode(id);
		GameView.showCancelDialog(Strings.setModeWaitText());
	}
}
