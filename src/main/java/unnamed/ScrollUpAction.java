/*
 * Action that scrolls its owner's list up through Constants.scrollUp.
 */
package unnamed;

public final class ScrollUpAction implements Action {
    private Constants owner;

    ScrollUpAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        Constants.scrollUp(this.owner);
    }
}
