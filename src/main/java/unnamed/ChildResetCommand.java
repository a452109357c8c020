/*
 * Action that, when executed, calls reset on the owner object held by the StateCheckAction it was
 * built with.
 */
package unnamed;

public final class ChildResetCommand implements Action {
	private StateCheckAction action;

	ChildResetCommand(StateCheckAction action) {
		this.action = action;
	}

	public final void execute() {
		StateCheckAction current;
		(current = this.action).owner.reset();
	}
}
