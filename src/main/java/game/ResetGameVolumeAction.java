/*
 * Leaves the form the same way as the muting reset, but applies and saves the current
 * LoginScreen.volume instead of zero. The players get the volume before it is written under
 * "sound".
 */
package game;

import game.selnoVo.TerrainMidlet;

public final class ResetGameVolumeAction implements Action {
   private LoginScreen screen;

   ResetGameVolumeAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.showingForm = false;
      this.screen.scrolling = true;
      TerrainMidlet.setMode(0);
      TerrainMidlet.refresh();
      TerrainMidlet.setVolume(LoginScreen.volume);
      SoundPlayer.setVolume(LoginScreen.volume);
      AvatarStore.save("sound", LoginScreen.volume);
      this.screen.rightButton = this.screen.backCommand;
      this.screen.centerButton = null;
      BaseScreen.reset();
   }
}
