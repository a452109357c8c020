/*
 * Saves through its Game owner and then closes the dialog, so the dialog stays open until the save
 * returns.
 */
package unnamed;

import selnoVo.GameView;

public final class SaveAction implements Action {
    private Game owner;

    SaveAction(Game parent) {
        this.owner = parent;
    }

    public final void execute() {
        this.owner.save();
        GameView.hideDialog();
    }
}
