package game;

import game.selnoVo.GameCanvas;

public final class ResetSessionAction implements Action {
    private final PlayerInfo owner;

    ResetSessionAction (Assets assets, PlayerInfo lbScreen) {
       this.owner = lbScreen;
    }

    public final void run () {
       if (owner.loggedIn)
          GameCanvas.showMessage(Strings.loggedInNotice());
       else {
          Session.getInstance()
              .logout(owner.sessionId);
          owner.sessionId = -1;
          owner.name = "";
       }
    }
}
