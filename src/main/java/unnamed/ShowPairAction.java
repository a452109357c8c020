/*
 * Opens the side menu with exactly the two commands given, in constructor order, starting at index
 * 0.
 */
package unnamed;

import selnoVo.GameView;

import java.util.Vector;

public final class ShowPairAction implements Action
{
	private final ActionCommand first;
	private final ActionCommand second;

	ShowPairAction(CommandMenu commandmenu, ActionCommand command, ActionCommand command1)
	{
		first = command;
		second = command1;
	}

	public final void execute()
	{
		// A new Vector is built on each call, so the menu never receives a list from an earlier
		// call.
		Vector vector = new Vector();
		vector.addElement(first);
		vector.addElement(second);
		GameView.sideMenu.open(vector, 0);
	}
}
