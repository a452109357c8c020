package game;

import game.selnoVo.GameCanvas;

/**
 * The help page (B: HelpScreen), opened by the room menu's help entry (Assets.openHelp): the help
 * text in the message box with a web link, OpenLinkAction on the web address the server gives at
 * login (MenuScreen.helpUrl, read by Sync case 3). The link opens the page in the phone's browser
 * and the game keeps running; the other soft key (run() below) closes the page. The program has
 * no second address, so OpenUrlAction, the twin link action, has no page to open here.
 */
public final class ParentRef implements Action {

    public final void show() {
        GameCanvas.showChoice(Strings.helpText(), new OpenLinkAction(this, MenuScreen.helpUrl), this);
    }

    /** Closes the page. */
    public final void run() {
        GameCanvas.hideDialog();
    }
}
