/*
 * An Action that runs the static Constants.resetGame when it is chosen.
 */
package unnamed;

public final class ResetAction2 implements Action {
    private Constants owner;

    ResetAction2(Constants parent) {
        this.owner = parent;
    }

    public final void execute() {
        Constants.resetGame();
    }
}
