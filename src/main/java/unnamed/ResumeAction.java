/*
 * Passes its Constants owner to the static Constants.resume when run.
 */
package unnamed;

public final class ResumeAction implements Action {
    private Constants owner;

    ResumeAction(Constants parent) {
        this.owner = parent;
    }

    public final void execute() {
        Constants.resume(this.owner);
    }
}
