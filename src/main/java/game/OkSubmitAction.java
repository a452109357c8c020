/*
 * Closes the dialog, then moves the login form's focus to the password field and sets scrollY to
 * that field's y; unlike OkAction, the right soft key stays as it was.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OkSubmitAction implements Action {

    private LoginScreen screen;

    OkSubmitAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        GameCanvas.hideDialog();
        this.screen.focusIndex = 1;
        this.screen.userField.focused = false;
        this.screen.passwordField.focused = true;
        this.screen.scrollY = this.screen.passwordField.y;
    }
}
