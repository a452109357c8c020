/*
 * Action that compares the SpriteSheet's equippedIds with savedEquipIds slot by slot. At the first
 * difference it shows a save prompt, where ConfirmSaveAction closes the sheet, and stops. If
 * nothing changed, it closes the sheet at once.
 */
package game;

import game.selnoVo.GameCanvas;

public final class SaveStateCheckAction implements Action {
    final SpriteSheet owner;
    
    SaveStateCheckAction(SpriteSheet owner) {
        this.owner = owner;
    }
    
    public final void run() {
        // The loop bound is savedEquipIds.length, so equippedIds must be at least as long.
        for (int i = 0; i < this.owner.savedEquipIds.length; ++i) {
            Log.d(new StringBuffer("is Chane= ").append(this.owner.equippedIds[i]).append(" last= ").append(this.owner.savedEquipIds[i]).toString());
            if (this.owner.equippedIds[i] != this.owner.savedEquipIds[i]) {
                Log.d("Toi day");
                GameCanvas.showChoice("B\u1ea1n c\u00f3 mu\u1ed1n l\u01b0u tr\u1ea1ng th\u00e1i n\u00e0y kh\u00f4ng ?", new CloseCommand(this), new ConfirmSaveAction(this));
                return;
            }
        }
        this.owner.close();
    }
}
