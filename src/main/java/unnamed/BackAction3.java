/*
 * An Action that, when run, calls goBack on the Constants object it was built with.
 */
package unnamed;

public final class BackAction3 implements Action {
    private Constants owner;

    BackAction3(Constants parent) {
        this.owner = parent;
    }

    public final void execute() {
        this.owner.goBack();
    }
}
