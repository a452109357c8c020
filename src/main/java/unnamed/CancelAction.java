package unnamed;

public final class CancelAction implements Action
{

	CancelAction(FriendListScreen friendlistscreen)
	{
		screen = friendlistscreen;
	}

	public final void perform()
	{
		FriendListScreen.onBack(screen);
	}

	private FriendListScreen screen;
}
