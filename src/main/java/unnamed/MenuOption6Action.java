/*
 * Action that sends a set-target request with the value 6 when it runs.
 */
package unnamed;

public final class MenuOption6Action implements Action {
    MenuOption6Action(Constants screen) {
    }

    public final void execute() {
        MessageSender.getInstance().sendSetTarget(6);
    }
}
