/*
 * Action that sends use-item 100 to the server. It then marks the current player as having used
 * item 100 and zeroes both its power and its power target.
 */
package game;

public final class ReviveAction implements Action {
    ReviveAction (BattleScreen battle) {
    }

    public final void run () {
       Session.getInstance().sendUseItem((byte) 100);
       TurnManager.players[TurnManager.currentPlayer]
    		   .itemUsed = true;
       TurnManager.players[TurnManager.currentPlayer]
    		   .itemType = 100;
       TurnManager.players[TurnManager.currentPlayer]
    		   .power = 0;
       TurnManager.players[TurnManager.currentPlayer]
    		   .powerTarget = 0;
    }
}
