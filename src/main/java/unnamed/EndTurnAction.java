/*
 * Ends the turn through the battle clock's finish, then decrements the screen's remaining action
 * count.
 */
package unnamed;

public final class EndTurnAction implements Action {
    private BattleScreen game;

    EndTurnAction(BattleScreen game) {
        this.game = game;
    }

    public final void execute() {
        BattleScreen.clock.finish();
        game.actionsLeft--;
    }
}
