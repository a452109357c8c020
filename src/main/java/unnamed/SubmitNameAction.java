package unnamed;

import selnoVo.GameView;

//     Sends the entered text to the server if it has at least 4 characters.
public final class SubmitNameAction implements Action
{
	SubmitNameAction(FriendListScreen friendlistscreen){}

	public final void execute()
	{
		if (GameView.effects.inputField.getText().length() < 4)
		{
			GameView.showMessage(Strings.textTooShortMessage());
			return;
		} else
		{
			GameView.showCancelDialog(Strings.sendingNameText());
			MessageSender.getInstance().sendSetRoomName(GameView.effects.inputField.getText());
			return;
		}
	}
}
