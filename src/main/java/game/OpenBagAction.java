/*
 * Action for the bag option: it shows a message and stops when SpriteSheet.allItems is empty, and
 * otherwise opens the bag on the SpriteSheet behind its MenuScreen2.
 */
package game;

import game.selnoVo.GameCanvas;

public final class OpenBagAction implements Action {
    private MenuScreen2 owner;
    
    OpenBagAction(MenuScreen2 owner) {
        this.owner = owner;
    }
    
    public final void run() {
        if (SpriteSheet.allItems.size() == 0) {
            GameCanvas.showMessage("Ch\u01b0a c\u00f3 \u0111\u1ed3 trong r\u01b0\u01a1ng");
            return;
        }
        this.owner.owner.openBag();
    }
}
