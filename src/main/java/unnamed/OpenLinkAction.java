/*
 * Action that hides the dialog and then asks the MIDlet platform to open the stored URL. If the
 * platform cannot handle the URL, the ConnectionNotFoundException is only printed.
 */
package unnamed;

import selnoVo.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class OpenLinkAction implements Action {

    private final String url;

    OpenLinkAction(HelpScreen helpScreen, String link) {
        this.url = link;
    }

    public final void execute() {
        selnoVo.GameView.hideDialog();
        try {
            TerrainMidlet.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
