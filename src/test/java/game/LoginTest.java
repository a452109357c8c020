/*
 * Starts the game and logs in twice. A wrong password leaves the login screen under the server's
 * message box, closed with FIRE. The right password reaches MenuScreen, with the player's name
 * taken from the server's reply.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Log in, refused with a wrong password, accepted with the right one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
  @Test
  public void a_wrongPasswordIsRefusedWithAMessage() throws Exception {
    Play.start();
    Play.login("test", "bad");
    Play.expect("the server's refusal is shown", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.overlayScreen == GameCanvas.dialog;
      }
    }, 10000);
    assertTrue(GameCanvas.currentScene instanceof LoginScreen);
    Play.key(Play.FIRE);
  }

  @Test
  public void b_rightPasswordReachesTheMainMenu() throws Exception {
    Play.start();
    Play.login("test", "test");
    Play.expect("the main menu opens", Play.scene(MenuScreen.class), 20000);
    assertEquals("the menu shows the server's name (87), not the login name", "Tester", TerrainMidlet.player.name);
  }
}
