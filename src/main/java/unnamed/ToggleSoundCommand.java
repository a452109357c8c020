/*
 * Action that passes its stored IconRenderer to the static IconRenderer.toggleSound when executed.
 */
package unnamed;

public final class ToggleSoundCommand implements Action {
	private IconRenderer renderer;

	ToggleSoundCommand(IconRenderer renderer) {
		this.renderer = renderer;
	}

	public final void execute() {
		IconRenderer.toggleSound(this.renderer);
	}
}
