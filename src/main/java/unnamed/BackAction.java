package unnamed;

public final class BackAction implements Action
{

	BackAction(FriendListScreen friendlistscreen)
	{
		screen = friendlistscreen;
	}

	public final void perform()
	{
		FriendListScreen.onBack(screen);
	}

	private FriendListScreen screen;
}
