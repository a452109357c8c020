/*
 * Action that passes execution to the confirm method of the InputField it was built with.
 */
package unnamed;

public final class DelegateAction implements Action {
    private InputField target;

    DelegateAction(InputField field) {
        this.target = field;
    }

    public final void execute() {
        target.confirm();
    }
}
