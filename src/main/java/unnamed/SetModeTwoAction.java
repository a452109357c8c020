/*
 * Action that sets BattleScreen.state to 2; the constructor argument is not kept.
 */
package unnamed;

public final class SetModeTwoAction implements Action {

    SetModeTwoAction(ConfirmCallback aThis) {
    }

    public final void execute() {
        BattleScreen.state = 2;
    }
}
