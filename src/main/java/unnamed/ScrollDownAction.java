/*
 * Action that scrolls its owner's list down through Constants.scrollDown.
 */
package unnamed;

public final class ScrollDownAction implements Action {
    private Constants owner;

    ScrollDownAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        Constants.scrollDown(this.owner);
    }
}
