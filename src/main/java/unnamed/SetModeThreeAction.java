/*
 * Action that sets BattleScreen.state to 3; the constructor argument is not kept.
 */
package unnamed;

public final class SetModeThreeAction implements Action {

    SetModeThreeAction(BattleScreen aThis) {
    }

    public final void execute() {
        BattleScreen.state = 3;
    }
}
