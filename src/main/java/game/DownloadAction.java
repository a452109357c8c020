/*
 * Hands the stored URL to the platform through platformRequest, then ends the MIDlet; if the
 * platform cannot handle the URL, the app keeps running.
 */
package game;

import game.selnoVo.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class DownloadAction implements Action {

	DownloadAction(ServerLink p, String url) {
		this.url = url;
	}

	final public void run() {
		try {
			TerrainMidlet.midlet.platformRequest(url);
			TerrainMidlet.midlet.notifyDestroyed();
		} catch (ConnectionNotFoundException connectionNotFoundException) {
		}
	}

	private final String url;
}
