/*
 * Runs one emulated session in name order, each test starting from the screen the previous one
 * left. The helpers fetch the login screen anew from GameCanvas.menuScene each time, because m
 * replaces it. They poll the message box's lines and send taps straight to MicroEmulator's
 * DisplayAccess. The server address is changed on purpose twice: h writes a closed port into the
 * saved record and TerrainMidlet.port, and l points the port at a closed socket. This lets the
 * tests see the lookup and the connection failure.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Start, splash, the sound page, the login screen's menu (remember, help,
 * request 85, register by SMS), the server address lookup, touch controls and exit. One session
 * from the start: the sound page, the login form, a second sound page after the touch toggle
 * restarts the splash, and exit at the end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginAreaTest {
  private static LoginScreen login() {
    // Never cached: after the touch toggle in m, a new LoginScreen takes this place.
    return GameCanvas.menuScene;
  }

  /** The lines of the message box, joined by spaces. */
  private static String dialogText() throws Exception {
    String[] text = Play.dialogLines();
    StringBuffer joined = new StringBuffer();
    for (int i = 0; i < text.length; i++) {
      // Each line gets a trailing space, including the last. Only indexOf checks use the result,
      // so the extra space does no harm.
      joined.append(text[i]).append(' ');
    }
    return joined.toString();
  }

  private static void expectDialog(final String part) {
    Play.expect("the message box shows " + part, new Play.Condition() {
      public boolean holds() {
        try {
          return GameCanvas.overlayScreen == GameCanvas.dialog && dialogText().indexOf(part) >= 0;
        } catch (Exception e) {
          return false;
        }
      }
    }, 15000);
  }

  /** A touch at x, y through the emulator's display. */
  private static void tap(int x, int y) {
    DisplayAccess display = MIDletBridge.getMIDletAccess(TerrainMidlet.midlet).getDisplayAccess();
    // Press, hold for 120 ms, release, then wait 300 ms for the game loop to handle the touch.
    display.pointerPressed(x, y);
    Play.pause(120);
    display.pointerReleased(x, y);
    Play.pause(300);
  }

  private static Object touchPad() throws Exception {
    // touchPad is a private field read from the canvas instance. It is null once touch controls
    // are off.
    Field pad = GameCanvas.class.getDeclaredField("touchPad");
    pad.setAccessible(true);
    return pad.get(GameCanvas.instance);
  }

  /** Waits until the soft key of the intro is in place, i.e. a sound soft key has run. */
  private static void waitForIntro() {
    final LoginScreen screen = login();
    Play.expect("the intro runs", new Play.Condition() {
      public boolean holds() {
        // The intro is running when the text scrolls and the right soft key is the back command.
        return screen.scrolling && screen.rightButton == screen.backCommand;
      }
    }, 10000);
  }

  private static void waitForForm(long millis) {
    final LoginScreen screen = login();
    Play.expect("the login form is shown", new Play.Condition() {
      public boolean holds() {
        return !screen.scrolling && screen.leftButton != null && "Menu".equals(screen.leftButton.label);
      }
    }, millis);
  }

  /** Opens the login screen's menu and chooses a row. */
  private static void menuRow(int row) {
    Play.key(Play.LEFT_SOFT);
    assertTrue("the menu opens", GameCanvas.menuView.active);
    Play.keys(Play.DOWN, row);
    Play.key(Play.FIRE);
  }

  private static int deadPort() throws Exception {
    // Port 0 lets the system pick a free port. After the socket closes, nothing listens there, so
    // connecting to it fails.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  private static void typeInto(Scene field, int focus, String text) {
    // Moves down to the given focus row, then replaces the field's text with the typed text.
    while (login().focusIndex != focus) {
      Play.key(Play.DOWN);
    }
    field.setText("");
    Play.type(text);
  }

  @Test
  public void a_startShowsTheCanvasAndUsesTheSavedAddress() throws Exception {
    Play.start();
    assertSame(GameCanvas.instance, Display.getDisplay(TerrainMidlet.midlet).getCurrent());
    assertEquals("127.0.0.1", TerrainMidlet.host);
    assertEquals(Play.port, TerrainMidlet.port);
    int frame = GameCanvas.frameCounter;
    Play.pause(300);
    assertTrue("the game loop runs", GameCanvas.frameCounter != frame);
  }

  @Test
  public void b_splashBuildsTheScreensAndOpensTheSoundPage() throws Exception {
    assertSame(GameCanvas.menuScene, GameCanvas.currentScene);
    assertTrue(login().showingForm);
    assertNotNull(GameCanvas.shopScene);
    assertNotNull(GameCanvas.iconStore);
    assertNotNull(GameCanvas.mapManager);
    assertNotNull(GameCanvas.resources);
  }

  @Test
  public void c_soundPageTouchOnTheLeftHalfLowersTheVolume() throws Exception {
    int before = LoginScreen.volume;
    // A tap 25 pixels left of the centre lands in the left half.
    tap(GameCanvas.centerX - 25, GameCanvas.centerY);
    assertTrue("the volume went down", LoginScreen.volume < before);
  }

  @Test
  public void d_soundPageKeepSoftKeySavesTheVolumeChosenWithLeftAndRight() throws Exception {
    // The steps are worked out from the results: 11 RIGHT presses from 0 stop at 100, and one LEFT
    // gives 90, so each step is 10. Nine LEFT presses reach 0 from any start up to 90.
    Play.keys(Play.LEFT, 9);
    assertEquals(0, LoginScreen.volume);
    Play.keys(Play.RIGHT, 11);
    assertEquals(100, LoginScreen.volume);
    Play.key(Play.LEFT);
    assertEquals(90, LoginScreen.volume);
    Play.key(Play.LEFT_SOFT);
    waitForIntro();
    assertFalse(login().showingForm);
    assertEquals(90, AvatarStore.readInt("sound"));
  }

  @Test
  public void e_introRightSoftKeyHurriesTheForm() throws Exception {
    Play.key(Play.RIGHT_SOFT);
    assertTrue(login().scrolling);
    assertTrue(login().rememberChecked);
    waitForForm(5000);
  }

  @Test
  public void f_menuRememberFlipsTheStoredSetting() throws Exception {
    int before = AvatarStore.readInt("remember");
    menuRow(0);
    // The setting flips between 0 and 1, so 1 - before is its new value.
    assertEquals(1 - before, AvatarStore.readInt("remember"));
    assertEquals(1 - before, LoginScreen.rememberState);
  }

  @Test
  public void g_menuHelpShowsTheHelpText() throws Exception {
    menuRow(1);
    expectDialog(Strings.helpText());
    Play.key(Play.FIRE);
    assertNull(GameCanvas.overlayScreen);
  }

  @Test
  public void h_staleServerAddressIsLookedUpOverHttp() throws Exception {
    int dead = deadPort();
    RecordStore store = RecordStore.openRecordStore("vtTLIP", false);
    byte[] stale = ("127.0.0.1:" + dead).getBytes();
    store.setRecord(1, stale, 0, stale.length);
    store.closeRecordStore();
    TerrainMidlet.port = dead;
    menuRow(3);
    // FIRE answers the retry prompt, as in i. The saved address is then replaced with the one that
    // works.
    Play.key(Play.FIRE);
    Play.expect("the session connects to the looked-up address", new Play.Condition() {
      public boolean holds() {
        return Session2.instance().connected;
      }
    }, 15000);
    assertEquals("127.0.0.1:" + Play.port, ServerLink.readSavedIp());
    Play.expect("the server's reply is shown", new Play.Condition() {
      public boolean holds() {
        try {
          String text = dialogText();
          // The reply is the box that shows neither the connecting text nor the retry prompt.
          return GameCanvas.overlayScreen == GameCanvas.dialog && text.indexOf(Strings.connectingText()) < 0
              && text.indexOf(Strings.retryPrompt()) < 0;
        } catch (Exception e) {
          return false;
        }
      }
    }, 15000);
    Play.key(Play.FIRE);
  }

  @Test
  public void i_menuRequestSendsTheUserNameAndShowsTheReply() throws Exception {
    typeInto(login().userField, 0, "alice");
    menuRow(3);
    expectDialog(Strings.retryPrompt());
    Play.key(Play.FIRE);
    // The server's reply carries the typed name back.
    expectDialog("alice");
    Play.key(Play.RIGHT_SOFT);
  }

  @Test
  public void j_registerWithMismatchedPasswordsClearsThePassword() throws Exception {
    typeInto(login().userField, 0, "newbie");
    // The password field is focus row 1. Row 2 of the menu opens the register overlay, where a
    // second password is typed; "abd" does not match "abc".
    typeInto(login().passwordField, 1, "abc");
    menuRow(2);
    assertSame(GameCanvas.resources, GameCanvas.overlayScreen);
    Play.type("abd");
    Play.key(Play.RIGHT_SOFT);
    expectDialog(Strings.passwordMismatch());
    Play.key(Play.FIRE);
    assertEquals("", login().passwordField.getText());
    // After the mismatch the password is empty and focus stays on the password field.
    assertEquals(1, login().focusIndex);
  }

  @Test
  public void k_registerSendsTheNameAndTheBillingSmsFails() throws Exception {
    // Focus is still on the emptied password field from j, so "abc" goes there, and the repeat now
    // matches.
    Play.type("abc");
    menuRow(2);
    Play.type("abc");
    Play.key(Play.RIGHT_SOFT);
    expectDialog(Strings.serverLinkMessage());
    Play.key(Play.FIRE);
  }

  @Test
  public void l_connectFailureAfterALookupShowsCannotConnect() throws Exception {
    // Disconnecting forces the next request to connect again, this time to a closed port.
    Session2.instance().disconnect();
    TerrainMidlet.port = deadPort();
    menuRow(3);
    Play.key(Play.FIRE);
    expectDialog(Strings.connectFailed());
    assertFalse(Session2.instance().connected);
    Play.key(Play.FIRE);
  }

  @Test
  public void m_touchPadMovesTheFocusAndATapAtTheTopRemovesIt() throws Exception {
    assertNotNull(touchPad());
    int focus = login().focusIndex;
    // The tap's y position depends on the screen height: a height of 320 gives 320 - 24 - 78 + 52
    // + 13 = 283. Focus moves on modulo 3, so row 2 wraps to row 0.
    tap(43, GameCanvas.screenHeight - 24 - 78 + 52 + 13);
    assertEquals((focus + 1) % 3, login().focusIndex);
    final LoginScreen old = login();
    // A tap near the top centre turns touch controls off. The splash then runs again and builds a
    // new LoginScreen.
    tap(GameCanvas.centerX, 10);
    assertNull(touchPad());
    Play.expect("the splash runs again and opens a new sound page", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene instanceof LoginScreen && GameCanvas.currentScene != old;
      }
    }, 10000);
    assertTrue(login().showingForm);
  }

  @Test
  public void n_soundPageMuteSoftKeySavesZero() throws Exception {
    // The right soft key on the new sound page mutes: 0 is both applied and stored.
    Play.key(Play.RIGHT_SOFT);
    waitForIntro();
    assertEquals(0, LoginScreen.volume);
    assertEquals(0, AvatarStore.readInt("sound"));
  }

  @Test
  public void o_exitOnTheThirdRowEndsTheGame() throws Exception {
    // This hurries the intro, as in e.
    Play.key(Play.RIGHT_SOFT);
    waitForForm(5000);
    // Focus row 2 is the exit row; FIRE there ends the game.
    while (login().focusIndex != 2) {
      Play.key(Play.DOWN);
    }
    Play.key(Play.FIRE);
    Play.pause(500);
    // The first pause lets the exit take effect. An unchanged counter over the second pause shows
    // the loop has stopped.
    int frame = GameCanvas.frameCounter;
    Play.pause(500);
    assertEquals("the game loop has stopped", frame, GameCanvas.frameCounter);
  }
}
