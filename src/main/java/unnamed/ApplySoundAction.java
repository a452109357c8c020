/*
 * Closes the settings view, restarts track 0 and applies the current LoginScreen.soundVolume to
 * both TerrainMidlet and SoundPlayer, saving it under "sound" before restoring the soft keys and
 * calling Screen.applyChanges.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class ApplySoundAction extends Object
implements Action
{
	private LoginScreen screen;

	ApplySoundAction(LoginScreen screen)
	{
		this.screen = screen;
	}

	public void execute()
	{
		screen.showSettings = false;
		screen.scrolling = true;
		TerrainMidlet.playTrack(0);
		TerrainMidlet.play();
		TerrainMidlet.setVolume(LoginScreen.soundVolume);
		SoundPlayer.setVolume(LoginScreen.soundVolume);
		SettingsStore.save("sound", LoginScreen.soundVolume);
		screen.rightSoftKey = screen.rightCommand;
		screen.middleSoftKey = null;
		Screen.applyChanges();
	}
}
