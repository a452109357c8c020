/*
 * Leaves the form in mode 0 with sound muted. The zero volume goes to TerrainMidlet and
 * SoundPlayer and is saved under the "sound" setting. The back command is restored on the right
 * button, the centre button is removed, and BaseScreen is reset.
 */
package game;

import game.selnoVo.TerrainMidlet;

public final class ResetGameAction implements Action {
   private LoginScreen screen;

   ResetGameAction(LoginScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.showingForm = false;
      this.screen.scrolling = true;
      TerrainMidlet.setMode(0);
      TerrainMidlet.refresh();
      LoginScreen.volume = 0;
      TerrainMidlet.setVolume(0);
      LoginScreen.volume = 0;
      SoundPlayer.setVolume(0);
      AvatarStore.save("sound", LoginScreen.volume);
      this.screen.rightButton = this.screen.backCommand;
      this.screen.centerButton = null;
      BaseScreen.reset();
   }
}
