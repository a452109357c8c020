/*
 * Shows the lobby prompt as a message whose follow-up action is a SetFlagAction built on this
 * object.
 */
package unnamed;

import selnoVo.GameView;

public final class LobbyState implements Action {
    LobbyState(BattleScreen screen) {
    }

    public final void execute() {
        GameView.showMessageAction(Strings.lobbyPrompt(), new SetFlagAction(this));
    }
}
