/*
 * Action that opens the side menu with four commands for the room list: remove selected, clear
 * all, about and activate, in that order. Each command is bound to the same list, and 0 is passed
 * as the second argument to showMenu.
 */
package unnamed;

import java.util.Vector;

public final class ShowOptionsAction implements Action {

    private RoomList list;

    ShowOptionsAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        Vector options = new Vector();
        options.addElement(new ActionCommand(Strings.removeLabel(), new RemoveSelectedAction(list)));
        options.addElement(new ActionCommand(Strings.clearAllLabel(), new ClearAllAction(list)));
        options.addElement(new ActionCommand(Strings.aboutLabel(), new ShowAboutAction(list)));
        options.addElement(new ActionCommand(Strings.activateLabel(), new ActivateAction(list)));
        selnoVo.GameView.sideMenu.showMenu(options, 0);
    }
}
