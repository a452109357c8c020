/*
 * Opens the stored URL through the platform and then ends the MIDlet.
 */
package unnamed;

import selnoVo.TerrainMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class OpenUrlAction2 implements Action
{
	private final String url;

	OpenUrlAction2(MenuScreen menuscreen, String s)
	{
		url = s;
	}

	public final void execute()
	{
		try
		{
			// MIDP's platformRequest reports whether the MIDlet must exit first; this code exits
			// regardless of that result.
			TerrainMidlet.instance.platformRequest(url);
			TerrainMidlet.instance.notifyDestroyed();
		}
		catch (ConnectionNotFoundException connectionnotfoundexception)
		{
			// If the URL cannot be handled, the exit is skipped and the application keeps running.
			connectionnotfoundexception.printStackTrace();
		}
	}
}
