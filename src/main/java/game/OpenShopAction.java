/*
 * When run, calls openShop on the owner of the given main menu.
 */
package game;

public final class OpenShopAction implements Action {

    OpenShopAction(MainMenu menu)
    {
        mainMenu = menu;
    }

    public void run()
    {
        mainMenu.owner.openShop();
    }

    private MainMenu mainMenu;
}
