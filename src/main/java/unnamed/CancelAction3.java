/*
 * Closes the open dialog via GameView.hideDialog; the friend-list argument is unused.
 */
package unnamed;

import selnoVo.GameView;

//     Dismisses the dialog.
public final class CancelAction3 implements Action
{

	CancelAction3(FriendListScreen friendlistscreen){}
	public final void execute()
	{
		GameView.hideDialog();
	}
}
