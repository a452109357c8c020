/*
 * Opens the side menu for a FriendListScreen through execute or perform. Mode 2 offers
 * primaryButton, plus secondaryButton only when selected indexes an existing item. Any other mode
 * offers closeButton and backButton.
 */
package unnamed;

import java.util.Vector;

public final class ShowMenuAction implements Action
{

	ShowMenuAction(FriendListScreen friendlistscreen)
	{
		screen = friendlistscreen;
	}

	public final void execute()
	{
		perform();
	}

	public final void perform()
	{
		FriendListScreen friendlistscreen = screen;
		Vector vector = new Vector();
		if(friendlistscreen.mode == 2)
		{
			vector.addElement(friendlistscreen.primaryButton);
			if(friendlistscreen.selected >= 0 && friendlistscreen.selected < friendlistscreen.items.size())
				vector.addElement(friendlistscreen.secondaryButton);
		} else
		{
			vector.addElement(friendlistscreen.closeButton);
			vector.addElement(friendlistscreen.backButton);
		}
		selnoVo.instance.sideMenu.show(vector, 0);
	}

	private FriendListScreen screen;
}
