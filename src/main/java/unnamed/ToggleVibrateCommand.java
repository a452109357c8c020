/*
 * Action that passes its stored IconRenderer to the static IconRenderer.toggleVibrate when
 * executed.
 */
package unnamed;

public final class ToggleVibrateCommand implements Action {
	private IconRenderer renderer;

	ToggleVibrateCommand(IconRenderer renderer) {
		this.renderer = renderer;
	}

	public final void execute() {
		IconRenderer.toggleVibrate(this.renderer);
	}
}
