/*
 * Hides the current dialog through GameView; the constructor argument is not kept.
 */
package unnamed;

import selnoVo.GameView;

//     Dismisses the dialog.
public final class BackAction2 implements Action
{

	BackAction2(FriendListScreen friendlistscreen){}
	public final void execute()
	{
		GameView.hideDialog();
	}
}
