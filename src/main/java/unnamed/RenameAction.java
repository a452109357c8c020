/*
 * Reads the input field and, when it is not empty, sends it with the id of the entry selected in
 * the friend list and shows a confirmation; empty text is ignored without a message.
 */
package unnamed;

import selnoVo.GameView;

//     Sends the typed text for the selected entry.
public final class RenameAction implements Action
{
	private FriendListScreen target;

	RenameAction(FriendListScreen target)
	{
		this.target = target;
	}

	public final void execute()
	{
		FriendEntry entry = (FriendEntry) target.items.elementAt(target.selected);
		String text = GameView.effects.inputField.getText();
		if (text.length() == 0)
		{
			return;
		} else
		{
			MessageSender.getInstance().sendIdentify(entry.id, text);
			GameView.showMessage(Strings.identifySentText());
			return;
		}
	}
}
