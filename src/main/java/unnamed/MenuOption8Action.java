/*
 * Action that sends a set-target request with the value 8 when it runs.
 */
package unnamed;

public final class MenuOption8Action implements Action {
    MenuOption8Action(Constants screen) {
    }

    public final void execute() {
        MessageSender.getInstance().sendSetTarget(8);
    }
}
