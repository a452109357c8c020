/*
 * Opens a dialog with the selected ChatMessage's text and three buttons: edit, an unlabelled one
 * that also edits, and close. It then makes that dialog the overlay screen. A selection outside
 * the items list, such as -1, does nothing.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ChooseAction implements Action {

    private MenuModel dialog;

    ChooseAction(MenuModel dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        MenuModel dialog = this.dialog;
        if (dialog.selected >= 0 && dialog.selected < dialog.items.size()) {
            ChatMessage entry = (ChatMessage)dialog.items.elementAt(dialog.selected);
            EditEntryAction edit = new EditEntryAction(dialog);
            GameCanvas.dialog.show(entry.text, new Button(Strings.editLabel(), edit), new Button("", edit), new Button(Strings.closeLabel(), new DismissAction2(dialog)));
            GameCanvas.overlayScreen = GameCanvas.dialog;
        }
    }
}
