/*
 * Builds the popup menu for the list screen from its shared buttons: open, plus confirm when a
 * valid row is selected, in mode 2; otherwise select and delete. It hands them to menuView
 * starting at option 0.
 */
package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

public final class MenuOpenAction implements Action {

	MenuOpenAction(ListScreen2 list) {
		this.list = list;
	}

	private ListScreen2 list;

	public final void run() {
		ListScreen2 list = this.list;
		Vector commands = new Vector();
		if (list.mode == 2) {
			commands.addElement(list.firstCommand);
			if (list.selected >= 0 && list.selected < list.items.size()) {
				commands.addElement(list.secondCommand);
			}
		} else {
			commands.addElement(list.defaultCommand);
			commands.addElement(list.thirdCommand);
		}
		GameCanvas.menuView.setOptions(commands, 0);
	}
}
