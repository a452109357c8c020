/*
 * Moves the shared Constants.cursor one step left, wrapping from 0 to the last index of the
 * owner's item list.
 */
package unnamed;

public final class CycleLeftAction implements Action {
    private Constants owner;

    CycleLeftAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (Constants.cursor > 0) {
            Constants.cursor--;
        } else {
            Constants.cursor = (byte) (Constants.itemCount(this.owner) - 1);
        }
    }
}
