/*
 * Action that, when executed, leaves the friend list through FriendListScreen.onBack.
 */
package unnamed;

public final class BackAction implements Action
{

	BackAction(FriendListScreen friendlistscreen)
	{
		screen = friendlistscreen;
	}

	public final void execute()
	{
		FriendListScreen.onBack(screen);
	}

	private FriendListScreen screen;
}
