/*
 * Action that shows the menu message text. The request argument is not stored.
 */
package unnamed;

public final class ShowMenuAction2 implements Action {

    ShowMenuAction2(SmsRequest request) {
    }

    public final void execute() {
        selnoVo.GameView.showMessage(Strings.menuMessage());
    }
}
