/*
 * Action that calls showMainMenu on the owner held by the MainMenuAction that created it.
 */
package unnamed;

public final class ShowMenuAction3 implements Action {

    private MainMenuAction menu;

    ShowMenuAction3(MainMenuAction menu) {
        this.menu = menu;
    }

    public final void execute() {
        this.menu.owner.showMainMenu();
    }
}
