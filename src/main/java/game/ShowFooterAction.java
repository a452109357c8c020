/*
 * Action that takes the selected entry of its ListScreen2, logs its id, passes it to
 * Session.sendToggle with false, then shows the invite-sent message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class ShowFooterAction implements Action {
    private ListScreen2 owner;
    
    ShowFooterAction(ListScreen2 owner) {
        this.owner = owner;
    }
    
    public final void run() {
        PlayerInfo playerInfo;
        ListScreen2 owner;
        // items must hold PlayerInfo objects and selected must be a valid index, or elementAt or
        // the cast throws.
        playerInfo = (PlayerInfo)(owner = this.owner).items.elementAt(owner.selected);
        Log.d(new StringBuffer("ID invite = ").append(playerInfo.id).toString());
        Session.getInstance().sendToggle(false, playerInfo.id);
        GameCanvas.showMessage(Strings.inviteSentText());
    }
}
