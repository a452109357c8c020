package game;

import game.selnoVo.GameCanvas;

/**
 * Second step of the change-password sequence: keeps the new password in values[1] and
 * asks for it again (texts[2]); PasswordCheckAction compares the two and sends 81. An empty input
 * brings the input back (SetCurrentScreenAction), cancel (ResetBagAction) goes back to the menu.
 */
public final class BagDialog implements Action {
    final BagScreen bagScreen;
    private final String[] values;
    private final String[] texts;

    BagDialog(BagScreen bagScreen, String[] values, String[] texts) {
        this.bagScreen = bagScreen;
        this.values = values;
        this.texts = texts;
    }

    public final void run() {
        String text = GameCanvas.resources.panel.getText();
        if (text.equals("")) {
            GameCanvas.showDialog(Strings.emptyInputText(), new SetCurrentScreenAction(this));
            return;
        }
        this.values[1] = text;
        GameCanvas.resources.show(this.texts[2], new PasswordCheckAction(this, this.values), new ResetBagAction(this), 2);
        GameCanvas.overlayScreen = GameCanvas.resources;
    }
}
