/*
 * Action that sends a set-target request with the value 4 when it runs.
 */
package unnamed;

public final class MenuOption4Action implements Action {
    MenuOption4Action(Constants screen) {
    }

    public final void execute() {
        MessageSender.getInstance().sendSetTarget(4);
    }
}
