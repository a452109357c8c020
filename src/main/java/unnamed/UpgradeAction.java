/*
 * Asks the server for page target.itemCount + 1 and shows a cancellable wait dialog.
 */
package unnamed;

import selnoVo.GameView;

//     Requests the next page from the server.
public final class UpgradeAction implements Action
{
	private FriendListScreen target;

	UpgradeAction(FriendListScreen target)
	{
		this.target = target;
	}

	public final void execute()
	{
		MessageSender.getInstance().sendRequestListPage(target.itemCount + 1);
		GameView.showCancelDialog(Strings.listPageWaitText());
	}
}
