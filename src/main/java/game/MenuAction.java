/*
 * Fills GameCanvas.menuView with the login screen's option list: four buttons whose actions
 * (ToggleRememberAction, ShowHelpAction, RegisterAction, LoginRequestAction) all act on the same
 * LoginScreen, in that order.
 */
package game;

import game.selnoVo.GameCanvas;

import java.util.Vector;

public final class MenuAction implements Action {
   private LoginScreen screen;

   MenuAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      Vector items = new Vector();
      // The first label is a fixed string, unlike the others, which come from Strings.
      items.addElement(new Button("Nh\u1edb", new ToggleRememberAction(this.screen)));
      items.addElement(new Button(Strings.helpLabel(), new ShowHelpAction(this.screen)));
      items.addElement(new Button(Strings.registerText(), new RegisterAction(this.screen)));
      items.addElement(new Button(Strings.requestLabel(), new LoginRequestAction(this.screen)));
      GameCanvas.menuView.setOptions(items, 0);
   }
}
