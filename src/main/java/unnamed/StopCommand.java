/*
 * Action that forwards execute to stop on its IconRenderer.
 */
package unnamed;

public final class StopCommand implements Action {
	private IconRenderer renderer;

	StopCommand(IconRenderer renderer) {
		this.renderer = renderer;
	}

	public final void execute() {
		this.renderer.stop();
	}
}
