/*
 * Cancel command of the invite list; executing it leaves through FriendListScreen.onBack, the same
 * as BackAction.
 */
package unnamed;

public final class CancelAction implements Action
{

	CancelAction(FriendListScreen friendlistscreen)
	{
		screen = friendlistscreen;
	}

	public final void execute()
	{
		FriendListScreen.onBack(screen);
	}

	private FriendListScreen screen;
}
