package game;

import game.selnoVo.GameCanvas;

/**
 * First step of the change-password sequence, the confirm action of the first input the
 * main menu opens: it keeps the old password in values[0] and asks for the new one (texts[1]),
 * whose confirm is the second step, BagDialog. Cancel (ResetScreenAction) goes back to the menu.
 */
public final class BagScreen implements Action {
    final MenuScreen parent;
    private final String[] values;
    private final String[] texts;

    BagScreen(MenuScreen parent, String[] values, String[] texts) {
        this.parent = parent;
        this.values = values;
        this.texts = texts;
    }

    public final void run() {
        String text = GameCanvas.resources.panel.getText();
        if (text.equals("")) {
            GameCanvas.showMessage(Strings.emptyInputText());
            return;
        }
        this.values[0] = text;
        GameCanvas.resources.show(this.texts[1], new BagDialog(this, this.values, this.texts), new ResetScreenAction(this), 2);
        GameCanvas.overlayScreen = GameCanvas.resources;
    }
}
