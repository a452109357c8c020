/*
 * Action that opens the settings through the Assets held by its MainMenu.
 */
package game;

public final class OpenSettingsAction implements Action {
    private MainMenu menu;

    OpenSettingsAction (MainMenu menu) {
        this.menu = menu;
    }

    public final void run () {
       (this.menu).owner.openSettings();
    }
}
