/*
 * Closes the settings view and applies a muted sound setting: it restarts track 0, sets both the
 * TerrainMidlet and SoundPlayer volume to 0, saves 0 under the "sound" key and restores the soft
 * keys.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class ApplySettingsAction extends Object
implements Action
{
	private LoginScreen screen;

	ApplySettingsAction(LoginScreen screen)
	{
		this.screen = screen;
	}

	public void execute()
	{
		screen.showSettings = false;
		screen.scrolling = true;
		TerrainMidlet.playTrack(0);
		TerrainMidlet.play();
		LoginScreen.soundVolume = 0;
		TerrainMidlet.setVolume(0);
		LoginScreen.soundVolume = 0;
		SoundPlayer.setVolume(0);
		SettingsStore.save("sound", LoginScreen.soundVolume);
		screen.rightSoftKey = screen.rightCommand;
		screen.middleSoftKey = null;
		Screen.applyChanges();
	}
}
