/*
 * Button action that opens MenuScreen.helpUrl through MenuScreen.openUrl, passing its owner
 * MenuScreen along.
 */
package game;

public final class MainMenuPromptAction implements Action {
   private MenuScreen owner;

   MainMenuPromptAction(MenuScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      MenuScreen.openUrl(this.owner, MenuScreen.helpUrl);
   }
}
