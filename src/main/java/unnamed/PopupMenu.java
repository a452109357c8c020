/*
 * Sizes a popup list of ActionCommand items: setItems() measures each label in the menu font and
 * sets the width, height and vertical position, then shows it scrolled to the top.
 */
package unnamed;

import java.util.Vector;

import selnoVo.GameView;

public final class PopupMenu {

    public int top;
    public boolean visible;
    public int bottomY;
    public Vector items;
    public int scrollY;
    private int totalHeight;
    private int maxWidth;

    public final void setItems(Vector newItems) {
        this.items = newItems;
        this.maxWidth = 0;
        this.totalHeight = 0;

        for (int i = 0; i < newItems.size(); ++i) {
            ActionCommand command = (ActionCommand) newItems.elementAt(i);
            int labelWidth;
            if ((labelWidth = FontBank.menuFont.stringWidth(command.label)) > this.maxWidth) {
                this.maxWidth = labelWidth;
            }

            this.totalHeight += 24;
        }

        this.maxWidth += 10;
        if (this.maxWidth < 100) {
            this.maxWidth = 100;
        }

        this.totalHeight += 4;
        // Shift binds looser than minus, so this centres the list: 3 items give height 76 and, on
        // a 320-pixel screen, top 122.
        this.top = GameView.screenHeight - this.totalHeight >> 1;
        this.bottomY = GameView.screenHeight - 24;
        this.visible = true;
        this.scrollY = 0;
    }

}
