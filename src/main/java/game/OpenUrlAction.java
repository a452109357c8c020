/*
 * Hides the dialog first, so it closes even if the request fails, then asks the MIDlet's
 * platformRequest to open the url. A ConnectionNotFoundException is printed and ignored.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class OpenUrlAction implements Action {

    private final String url;

    OpenUrlAction(ParentRef parent, String url) {
        this.url = url;
    }

    public final void run() {
        GameCanvas.hideDialog();
        try {
            TerrainMidlet.midlet.platformRequest(this.url);
        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
