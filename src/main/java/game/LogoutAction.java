/*
 * Sends message type 4 with the stored name through Session. Before sending, it starts a server
 * connection when Session2 is not connected, and otherwise shows a cancellable connecting dialog.
 */
package game;

import game.selnoVo.GameCanvas;

public final class LogoutAction implements Action {
   private LoginScreen screen;
   private final String name;

   LogoutAction(LoginScreen screen, String name) {
      this.screen = screen;
      this.name = name;
   }

   public final void run() {
      if (!Session2.instance().connected) {
         LoginScreen.connectToServer();
      } else {
         GameCanvas.showCancelDialog(Strings.connectingText());
      }

      Session.getInstance().sendMessage((byte)4, this.name);
   }
}
