/*
 * Action that hides the dialog and moves login focus to the password field. It disables the user
 * field, enables the password field and sets nextY to the password field's height.
 */
package unnamed;

public final class StartGameAction implements Action {

    private LoginScreen login;

    StartGameAction(LoginScreen screen) {
        this.login = screen;
    }

    public final void execute() {
        selnoVo.GameView.hideDialog();
        login.focusIndex = 1;
        login.userField.enabled = false;
        login.passField.enabled = true;
        login.nextY = login.passField.height;
    }
}
