/*
 * Invites the friend under the screen's selection: it reads that FriendEntry, logs its id, sends
 * the id through MessageSender.sendSetFlag with false, then shows the invite message.
 */
package unnamed;

public final class InviteAction implements Action
{

	InviteAction(FriendListScreen friendlistscreen)
	{
		screen = friendlistscreen;
	}

	public final void execute()
	{
		FriendEntry friendentry = (FriendEntry)screen.items.elementAt(screen.selected);
		MathUtil.log((new StringBuffer("ID invite = ")).append(friendentry.id).toString());
		MessageSender.getInstance().sendSetFlag(false, friendentry.id);
		selnoVo.instance.showMessage(Strings.inviteMessage());
	}

	private FriendListScreen screen;
}
