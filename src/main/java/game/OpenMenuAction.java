/*
 * Fills GameCanvas.menuView with four options in this order: remove item, clear list, credits and
 * delete entry. Each option's action is bound to the same MenuModel, and 0 is passed as the second
 * setOptions argument.
 */
package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

public final class OpenMenuAction implements Action {

    private MenuModel menu;

    OpenMenuAction(MenuModel menu) {
        this.menu = menu;
    }

    public final void run() {
        MenuModel menu = this.menu;
        Vector list = new Vector();
        list.addElement(new Button(Strings.removeItemLabel(), new RemoveItemAction(menu)));
        list.addElement(new Button(Strings.clearListLabel(), new ClearListAction(menu)));
        list.addElement(new Button(Strings.creditsLabel(), new ShowCreditsAction(menu)));
        list.addElement(new Button(Strings.deleteEntryLabel(), new DeleteEntryAction(menu)));
        GameCanvas.menuView.setOptions(list, 0);
    }
}
