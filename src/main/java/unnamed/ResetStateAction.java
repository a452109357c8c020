/*
 * Leaves training mode: sets state to 0, clears isTrain, sends sendTraining(1) to pair with the
 * sendTraining(0) from Game, and resets the title screen.
 */
package unnamed;

public final class ResetStateAction implements Action {

    ResetStateAction(BattleScreen aThis) {
    }

    public final void execute() {
        BattleScreen.state = 0;
        BattleScreen.isTrain = false;
        Sender m = Sender.getInstance();
        m.sendTraining((byte) 1);
        selnoVo.GameView.titleScreen.reset();
    }
}
