/*
 * Action that forwards execute to pause on the IconRenderer supplied at construction.
 */
package unnamed;

public final class PauseCommand implements Action {
	private IconRenderer renderer;

	PauseCommand(IconRenderer renderer) {
		this.renderer = renderer;
	}

	public final void execute() {
		this.renderer.pause();
	}
}
