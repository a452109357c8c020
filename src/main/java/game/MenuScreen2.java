/*
 * Action that fills the shared menu view with options for its SpriteSheet: a bag button always,
 * preceded by an items button only when the sheet has visible items.
 */
package game;

import game.selnoVo.GameCanvas;
import java.util.Vector;

public final class MenuScreen2 implements Action {
    final SpriteSheet owner;
    
    MenuScreen2(SpriteSheet owner) {
        this.owner = owner;
    }
    
    public final void run() {
        MenuScreen2 owner = this;
        // Both buttons keep this action, so their handlers reach the SpriteSheet through
        // owner.owner.
        Button button2 = new Button(Strings.itemsLabel(), new OpenMenuAction2(this));
        Button button3 = new Button("R\u01b0\u01a1ng \u0111\u1ed3", new OpenBagAction(this));
        Vector<Button> vector;
        if (owner.owner.visibleItems.size() != 0) {
            vector = new Vector<Button>();
            vector.addElement(button2);
            vector.addElement(button3);
        } else {
            vector = new Vector<Button>();
            vector.addElement(button3);
        }
        GameCanvas.menuView.setOptions((Vector)vector, 0);
    }
}
