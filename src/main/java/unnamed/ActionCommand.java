/*
 * Pairs a menu label with the Action that runs when that entry is chosen.
 */
package unnamed;

public final class ActionCommand {
    public String label;
    public Action action;

    public ActionCommand(String menuLabel, Action menuAction) {
        this.label = menuLabel;
        this.action = menuAction;
    }
}
