/*
 * Ends the application by telling the MIDP runtime that the MIDlet is destroyed.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class ExitGameAction implements Action
{
	ExitGameAction(ConfirmQuitAction confirmquitaction)
	{
	}

	public final void execute()
	{
		TerrainMidlet.instance.notifyDestroyed();
	}
}
