/*
 * Action that resumes the owning Lobby when it is executed.
 */
package unnamed;

public final class ResumeAction2 implements Action {
    private Lobby owner;

    ResumeAction2(Lobby owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.resume();
    }
}
