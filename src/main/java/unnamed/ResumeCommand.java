/*
 * Action whose execute calls IconRenderer's static resume method rather than a method on the
 * stored renderer.
 */
package unnamed;

public final class ResumeCommand implements Action {
	private IconRenderer renderer;

	ResumeCommand(IconRenderer renderer) {
		this.renderer = renderer;
	}

	public final void execute() {
		IconRenderer.resume();
	}
}
