package unnamed;

import selnoVo.GameView;

public final class ConfirmQuitAction implements Action
{
    ConfirmQuitAction(GameMenu gamemenu)
    {
    }

    public final void run()
    {
        GameView.showConfirm(Strings.confirmQuitText(), new ExitGameAction(this));
    }
}
