/*
 * Sends a use-item request with the byte 100, then marks the current player as victorious with
 * health 100 and the move and miss counts reset to 0.
 */
package unnamed;

public final class ForceWinAction implements Action {
    ForceWinAction(BattleScreen screen) {
    }

    public final void execute() {
        MessageSender.getInstance().sendUseItem((byte) 100);
        PlayerManager.players[PlayerManager.currentPlayer].victory = true;
        PlayerManager.players[PlayerManager.currentPlayer].health = 100;
        PlayerManager.players[PlayerManager.currentPlayer].moveCount = 0;
        PlayerManager.players[PlayerManager.currentPlayer].missCount = 0;
    }
}
