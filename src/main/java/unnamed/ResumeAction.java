package unnamed;

public final class ResumeAction implements Action {
    private Constants owner;

    ResumeAction(Constants parent) {
        this.owner = parent;
    }

    public final void run() {
        Constants.resume(this.owner);
    }
}
