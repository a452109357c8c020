/*
 * When run, opens help for the owner of the given main menu through Assets.
 */
package game;

public final class OpenHelpAction implements Action {

    OpenHelpAction(MainMenu menu)
    {
        mainMenu = menu;
    }

    public void run()
    {
        Assets.openHelp(mainMenu.owner);
    }

    private MainMenu mainMenu;
}
