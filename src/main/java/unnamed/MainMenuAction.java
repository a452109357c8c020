/*
 * Builds a four-entry menu, each label from Strings paired with an action that keeps a reference
 * to this object, and opens it left-aligned in the shared side menu. Entry actions reach the owner
 * through this object when they run, after the list is built.
 */
package unnamed;

import selnoVo.GameView;

import java.util.Vector;

public final class MainMenuAction implements Action {
    final Constants owner;

    MainMenuAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        Vector items = new Vector();
        items.addElement(new ActionCommand(Strings.menuFirst(), new ShowMenuAction3(this)));
        items.addElement(new ActionCommand(Strings.menuSecond(), new MenuOption3Action(this)));
        items.addElement(new ActionCommand(Strings.menuThird(), new MenuOption5Action(this)));
        items.addElement(new ActionCommand(Strings.menuFourth(), new MenuOption7Action(this)));
        GameView.sideMenu.setItems(items, 0);
    }
}
