/*
 * Asks the player to confirm quitting, and passes ExitGameAction to GameView.showConfirm.
 */
package unnamed;

import selnoVo.GameView;

public final class ConfirmQuitAction implements Action
{
    ConfirmQuitAction(GameMenu gamemenu)
    {
    }

    public final void execute()
    {
        GameView.showConfirm(Strings.confirmQuitText(), new ExitGameAction(this));
    }
}
