/*
 * Close-button action: running it passes its stored list to ListScreen2.confirmSelection.
 */
package game;

public final class ListBackAction implements Action {
	ListBackAction(ListScreen2 list) {
		this.list = list;
	}

	private ListScreen2 list;

	public final void run() {
		ListScreen2.confirmSelection(list);
	}
}
