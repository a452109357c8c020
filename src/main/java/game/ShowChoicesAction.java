/*
 * Shows the two buttons given at construction, in order, as a menu; the MapData argument is not
 * kept.
 */
package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

public final class ShowChoicesAction implements Action {

    ShowChoicesAction(MapData p, Button b1, Button b2) {
        first = b1;
        second = b2;
    }

    public void run() {
        Vector v = new Vector();
        v.addElement(first);
        v.addElement(second);
        GameCanvas.menuView.setOptions(v, 2);
    }

    private final Button first;
    private final Button second;
}
