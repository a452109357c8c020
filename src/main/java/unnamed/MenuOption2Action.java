/*
 * Action that sends a set-target request with the value 2 when it runs.
 */
package unnamed;

public final class MenuOption2Action implements Action {
    MenuOption2Action(Constants screen) {
    }

    public final void execute() {
        MessageSender.getInstance().sendSetTarget(2);
    }
}
