/*
 * Action that, for a player who is not ready, logs that id out and resets it to -1 with an empty
 * name. A ready player only gets a notice instead.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ResetSessionAction implements Action {
    private final PlayerInfo owner;

    ResetSessionAction (Assets assets, PlayerInfo lbScreen) {
       this.owner = lbScreen;
    }

    public final void run () {
       if (owner.ready)
          GameCanvas.showMessage(Strings.loggedInNotice());
       else {
          Session.getInstance()
              .logout(owner.id);
          owner.id = -1;
          owner.name = "";
       }
    }
}
