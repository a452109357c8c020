/*
 * Sends the lobby's gun slots, then resets the lobby's five per-slot flags to match its kind and
 * hides the dialog.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class ResetBattleAction implements Action {
    private Lobby owner;

    ResetBattleAction(Lobby owner) {
        this.owner = owner;
    }

    public final void execute() {
        Sender sender = Sender.getInstance();
        // The slots are sent before the loop below zeroes them, so the server gets the values as
        // they were.
        sender.sendChangeGun(this.owner.gunSlots);
        this.owner.kind = TerrainMidlet.config.kind;
        for (int i = 0; i < 5; ++i) {
            this.owner.readyFlags[i] = 0;
        }
        // Only when the kind is greater than 0 is every team flag set to 1; otherwise the team
        // flags keep their old values.
        if (TerrainMidlet.config.kind > 0) {
            for (int i = 0; i < 5; ++i) {
                this.owner.teamFlags[i] = 1;
            }
        }
        for (int i = 0; i < 5; ++i) {
            this.owner.gunSlots[i] = 0;
            this.owner.readyFlags[i] = 0;
        }
        selnoVo.GameView.hideDialog();
    }
}
