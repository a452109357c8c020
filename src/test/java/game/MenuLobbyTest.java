/*
 * Plays the game's main menu and lobby through key presses in one shared session, and checks the
 * screen objects rather than pixels. JUnit runs the tests in name order, and each one starts on
 * the screen the one before it left, so a_ must run first: it starts the server and the MIDlet
 * through Play.start and logs in. The helpers poll GameCanvas's currentScene and overlayScreen
 * fields and read MenuScreen's private fields by reflection. For one test, NoBrowser wraps the
 * emulator so that a request to open a link is recorded and then refused.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * The main menu, the event link, the service list, quick play, the room list, the board list and
 * joining a board, and quit, played in one session from the login on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuLobbyTest {
  /**
   * The menu screen object, which the helpers compare by identity with GameCanvas.currentScene.
   */
  private static MenuScreen menu() {
    return GameCanvas.dataStore;
  }

  @Test
  public void a_loginOpensTheMainMenu() throws Exception {
    // Play.start does its work only the first time in a JVM and returns at once after that.
    Play.start();
    Play.login("test", "test");
    // The overlay must be gone as well, because a message box over the menu would take the next
    // key presses.
    Play.expect("the main menu opens", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == menu() && GameCanvas.overlayScreen == null;
      }
    }, 30000);
    Play.pause(1000);
    // menuLabels is static, so it is read directly rather than through menu().
    assertEquals("row 1 carries the title of login reply 3", "Event", MenuScreen.menuLabels[1]);
    // Renders one frame into an off-screen image; any exception while painting fails the test.
    Play.paint();
  }

  @Test
  public void b_mainMenuRowsOpenWhatTheySay() throws Exception {
    // Row 0 opens list 0 at menu level 1, and the right soft key then steps back to the top level.
    select(0);
    expectMenu(1, 0);
    Play.paint();
    Play.key(Play.RIGHT_SOFT);
    expectMenu(0, 0);
    select(3);
    expectMenu(1, 3);
    Play.key(Play.RIGHT_SOFT);
    expectMenu(0, 0);
    // After backing out of list 3 the highlight stays on row 3 instead of returning to row 0, so
    // the next select starts from there.
    assertEquals("back from a list selects its row again", 3, menuInt("selectedIndex"));
    select(4);
    // Row 4 opens a scene of its own, the one held in GameCanvas.textStore, rather than a list
    // inside the menu.
    expectScene("the settings screen opens", GameCanvas.textStore);
    Play.key(Play.RIGHT_SOFT);
    expectScene("the settings screen goes back to the menu", menu());
  }

  @Test
  public void c_serviceListShowsTheSmsSyntax() throws Exception {
    select(2);
    expectScene("reply 44 opens the service list", GameCanvas.soundManager);
    Play.paint();
    // DOWN moves to the second entry, and the left soft key shows that entry's syntax in the
    // message box.
    Play.key(Play.DOWN);
    Play.key(Play.LEFT_SOFT);
    expectDialog("the second entry's syntax is shown");
    // keyword + the name from 87 in capitals + number, as the server sent them
    assertEquals(Strings.linkPrefix() + "TOPUPTESTER" + Strings.linkSuffix() + "8050", dialogText());
    // The first centre press closes the syntax box; the second, back on the list, brings up the
    // help.
    Play.key(Play.FIRE);
    Play.key(Play.FIRE);
    expectDialog("the centre key shows the help");
    assertEquals(Strings.helpText(), dialogText());
    Play.key(Play.FIRE);
    // The centre key closes the help, and the right soft key then leaves the list.
    Play.key(Play.RIGHT_SOFT);
    expectScene("the list goes back to the menu", menu());
  }

  @Test
  public void d_eventLinkAsksThePhoneToOpenTheUrl() throws Exception {
    select(1);
    expectDialog("row 1 asks first");
    // The right soft key answers no, so the menu stays on show with no overlay.
    Play.key(Play.RIGHT_SOFT);
    expectScene("no stays in the menu", menu());
    assertTrue(GameCanvas.overlayScreen == null);
    // From here on, platformRequest goes through NoBrowser, which keeps the URL and throws
    // ConnectionNotFoundException.
    NoBrowser phone = new NoBrowser(MIDletBridge.getMicroEmulator());
    MIDletBridge.setMicroEmulator(phone);
    try {
      // Waits at least 800 ms, and for the frames that fit in that time, before choosing row 1
      // again.
      Play.pause(800);
      select(1);
      expectDialog("row 1 asks again");
      Play.key(Play.LEFT_SOFT);
      Play.pause(800);
    } finally {
      // The restore sits in finally so that a failing step still leaves the real emulator for the
      // later tests.
      MIDletBridge.setMicroEmulator(phone.phone);
    }
    // asked is set only inside platformRequest, so it stays null if the yes key never reached the
    // phone.
    assertNotNull("yes hands the link to the phone", phone.asked);
    assertEquals("the link of login reply 3", MenuScreen.helpUrl, phone.asked);
    assertTrue(phone.asked.endsWith("/event"));
    // a phone that cannot open it leaves the game running, the question still open
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof TerrainMidlet);
    assertSame(GameCanvas.dialog, GameCanvas.overlayScreen);
    Play.key(Play.RIGHT_SOFT);
    expectScene("no goes back to the menu", menu());
  }

  @Test
  public void e_roomListIsGroupedAndRefreshes() throws Exception {
    // From the top level, row 0 opens list 0, and row 1 of that list opens the room list.
    select(0);
    expectMenu(1, 0);
    select(1);
    final LevelSelectScreen rooms = GameCanvas.battleScene;
    expectScene("reply 6 opens the room list", rooms);
    Play.paint();
    // 4 rooms under the 2 headers of reply 88: header, 0, 1, header, 2, 3
    assertEquals(6, rooms.items.size());
    assertEquals("Group 1", LevelSelectScreen.levelNames[0]);
    // Headers carry number -1; the header at index 3 belongs to group 1, the second group.
    assertEquals(-1, ((LevelItem) rooms.items.elementAt(0)).number);
    assertEquals(-1, ((LevelItem) rooms.items.elementAt(3)).number);
    assertEquals(1, ((LevelItem) rooms.items.elementAt(3)).group);
    // The highlight starts on index 1, the first room, because index 0 is a header.
    assertEquals(1, rooms.selected);
    // Two DOWN presses: from 1 to 2, then past the header at 3 to 4.
    Play.key(Play.DOWN);
    Play.key(Play.DOWN);
    assertEquals("down skips the header", 4, rooms.selected);
    Play.key(Play.RIGHT_SOFT);
    // The refreshed list puts the highlight back on index 1, the first room, which is how the
    // refresh is detected.
    Play.expect("6 is asked again and the list starts over", new Play.Condition() {
      public boolean holds() {
        return rooms.selected == 1 && GameCanvas.overlayScreen == null;
      }
    }, 10000);
    Play.key(Play.FIRE);
    expectScene("the centre key goes back to the main menu", menu());
    // The centre key leaves the menu where it was: level 1, list 0.
    expectMenu(1, 0);
  }

  @Test
  public void f_boardListJoinsALockedBoardWithItsPassword() throws Exception {
    // The menu is still at level 1, list 0, so row 1 opens the room list again.
    select(1);
    expectScene("the room list", GameCanvas.battleScene);
    Play.key(Play.UP);
    Play.key(Play.LEFT_SOFT);
    final ItemListScreen boards = GameCanvas.shopScene;
    expectScene("reply 7 opens the board list", boards);
    Play.paint();
    // worldId of the board list is the room that was chosen with UP and the left soft key.
    assertEquals(3, boards.worldId);
    assertEquals(6, ItemListScreen.rows.size());
    DataEntry first = (DataEntry) ItemListScreen.rows.elementAt(0);
    assertEquals(2, first.rank);
    assertFalse(first.locked);
    // The old Vector is kept so the refresh can be spotted: the new reply puts a different object
    // in ItemListScreen.rows, and an identity check is enough.
    final Vector shown = ItemListScreen.rows;
    Play.key(Play.LEFT_SOFT);
    Play.expect("7 is asked again", new Play.Condition() {
      public boolean holds() {
        return ItemListScreen.rows != shown && GameCanvas.overlayScreen == null;
      }
    }, 10000);
    // UP is pressed from the first board; the board it reaches is the locked last one that the
    // next line checks.
    Play.key(Play.UP);
    assertTrue("the last board is locked", ((DataEntry) ItemListScreen.rows.elementAt(5)).locked);
    Play.key(Play.FIRE);
    expectOverlay("a locked board asks for its password", GameCanvas.resources);
    // Play.type spells each digit by multi-tap, and every digit sits last on its pad string. So
    // '1' takes nine presses of key 1, and '2', '3' and '5' take four presses each.
    Play.type("1235");
    Play.key(Play.RIGHT_SOFT);
    expectDialog("a wrong password is refused");
    // The refusal leaves the board list as the scene under the message box.
    assertSame(boards, GameCanvas.currentScene);
    // The first centre press closes the message; the second presses on the locked board again.
    Play.key(Play.FIRE);
    Play.key(Play.FIRE);
    expectOverlay("it asks again", GameCanvas.resources);
    Play.type("1234");
    Play.key(Play.RIGHT_SOFT);
    expectScene("reply 8 opens the room screen", GameCanvas.iconStore);
    assertEquals(3, Assets.roomId);
    // seated looks for the player's own id among the room's seats.
    assertTrue(seated());
    leaveRoomToMainMenu();
    expectMenu(1, 0);
  }

  @Test
  public void g_quickPlayJoinsABoardOfTheChosenSize() throws Exception {
    // Row 0 now opens level 2 instead of a list at level 1.
    select(0);
    expectMenu(2, 0);
    Play.paint();
    // Three DOWN presses from row 0 reach row 3.
    Play.keys(Play.DOWN, 3);
    // row 3 is "2 VS 2": 2 is sent, and the stand-in seats the player at a 4-seat board
    Play.key(Play.FIRE);
    expectScene("the room screen opens", GameCanvas.iconStore);
    assertTrue(seated());
    assertEquals(0, Assets.roomId);
    // The status line is the board label, a colon and the board number.
    assertEquals(Strings.boardLabel() + ": 1", ItemListScreen.statusText);
    leaveRoomToMainMenu();
    expectMenu(2, 0);
  }

  @Test
  public void h_quitAsksAndLeaves() throws Exception {
    // the right soft key steps back one level: modes, Play list, top
    Play.key(Play.RIGHT_SOFT);
    expectMenu(1, 0);
    Play.key(Play.RIGHT_SOFT);
    expectMenu(0, 0);
    Play.key(Play.RIGHT_SOFT);
    // At the top level the right soft key asks before quitting.
    expectDialog("the right soft key asks first");
    // Answering no must leave both the menu and the MIDlet in place after half a second.
    Play.key(Play.RIGHT_SOFT);
    Play.pause(500);
    assertTrue("no stays", GameCanvas.overlayScreen == null && GameCanvas.currentScene == menu());
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof TerrainMidlet);
    Play.key(Play.RIGHT_SOFT);
    expectDialog("asks again");
    Play.key(Play.LEFT_SOFT);
    // Answering yes makes the Launcher the emulator's current MIDlet.
    Play.expect("yes leaves the MIDlet", new Play.Condition() {
      public boolean holds() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
      }
    }, 5000);
    // Once the loop has stopped, Play.pause only sleeps, because looping() is false, so the
    // counter must still hold the value read here.
    int frame = GameCanvas.frameCounter;
    Play.pause(500);
    assertEquals("the game loop has stopped", frame, GameCanvas.frameCounter);
  }

  // ------------------------------------------------------------------ helpers

  /** Moves the main menu's highlight to the row and selects it with the centre key. */
  private static void select(int row) {
    // Waits up to 3 s for neither scroll flag to be set before any key is pressed. Then at most
    // ten presses step toward the row, rereading selectedIndex each time; from 0 to 3 that is
    // three DOWN presses. The bound ends the loop if the row is never reached, and the centre key
    // is pressed anyway.
    Play.waitFor(new Play.Condition() {
      public boolean holds() {
        return !menuBoolean("scrollingIn") && !menuBoolean("scrollingOut");
      }
    }, 3000);
    for (int i = 0; i < 10 && menuInt("selectedIndex") != row; i++) {
      Play.key(menuInt("selectedIndex") < row ? Play.DOWN : Play.UP);
    }
    Play.key(Play.FIRE);
  }

  private static void expectMenu(final int mode, final int list) {
    Play.expect("the menu shows level " + mode + " list " + list, new Play.Condition() {
      public boolean holds() {
        // submenuIndex is checked only at level 1; at levels 0 and 2 the mode and the idle scroll
        // flags are enough.
        return GameCanvas.currentScene == menu() && menuInt("menuMode") == mode
            && (mode == 0 || mode == 2 || menuInt("submenuIndex") == list)
            && !menuBoolean("scrollingIn") && !menuBoolean("scrollingOut");
      }
    }, 5000);
  }

  private static void expectScene(String what, final BaseScreen scene) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        // A scene counts only once nothing lies over it.
        return GameCanvas.currentScene == scene && GameCanvas.overlayScreen == null;
      }
    }, 10000);
  }

  private static void expectOverlay(String what, final Screen overlay) {
    Play.expect(what, new Play.Condition() {
      public boolean holds() {
        // Only the overlay is compared; the scene under it can be anything.
        return GameCanvas.overlayScreen == overlay;
      }
    }, 10000);
  }

  private static void expectDialog(String what) {
    expectOverlay(what, GameCanvas.dialog);
  }

  private static boolean seated() {
    // Compares ids rather than objects, so a PlayerInfo built from a later reply still matches.
    Vector seats = GameCanvas.iconStore.players;
    for (int i = 0; i < seats.size(); i++) {
      if (((PlayerInfo) seats.elementAt(i)).id == TerrainMidlet.player.id) {
        return true;
      }
    }
    return false;
  }

  /** Room menu, settings, leave, yes; then from the board list back to the rooms and the menu. */
  private static void leaveRoomToMainMenu() {
    // Each step waits for its screen before the next key is pressed.
    Play.key(Play.LEFT_SOFT);
    Play.chooseInMenu(OpenSettingsAction.class, 5000);
    Play.chooseInMenu(MenuCloseAction.class, 5000);
    expectDialog("leaving asks first");
    Play.key(Play.LEFT_SOFT);
    expectScene("leaving shows the board list", GameCanvas.shopScene);
    Play.key(Play.RIGHT_SOFT);
    expectScene("the room list", GameCanvas.battleScene);
    Play.key(Play.FIRE);
    expectScene("the main menu", menu());
  }

  /** The dialog's message, its wrapped lines joined without the spaces wrapping may drop. */
  private static String dialogText() throws Exception {
    StringBuffer text = new StringBuffer();
    String[] all = Play.dialogLines();
    for (int i = 0; i < all.length; i++) {
      text.append(all[i]);
    }
    // Every space is removed, not only those lost at wrap points, so the message is compared as a
    // run of non-space characters.
    return text.toString().replace(" ", "");
  }

  private static Object menuStatic(String name) {
    // Field.get ignores the owner when the field is static, so this reads both static and instance
    // fields of MenuScreen.
    return Play.field(MenuScreen.class, menu(), name);
  }

  private static int menuInt(String name) {
    // A missing field fails through Play.field's AssertionError; a field that is not an Integer
    // fails with ClassCastException.
    return ((Integer) menuStatic(name)).intValue();
  }

  private static boolean menuBoolean(String name) {
    return ((Boolean) menuStatic(name)).booleanValue();
  }

  /** The phone, except that it has no browser: platformRequest fails as MIDP lets it. */
  static final class NoBrowser implements MicroEmulator {
    /**
     * The wrapped emulator, which test d_ puts back into MIDletBridge when it is done.
     */
    final MicroEmulator phone;
    /**
     * Written by the thread that calls platformRequest and read by the test thread.
     */
    volatile String asked;

    NoBrowser(MicroEmulator phone) {
      this.phone = phone;
    }

    public boolean platformRequest(String url) {
      asked = url;
      // T is fixed to RuntimeException here, so the checked ConnectionNotFoundException is thrown
      // without being declared, and the return value is never produced.
      return NoBrowser.<RuntimeException>raise(new ConnectionNotFoundException(url));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> boolean raise(Throwable t) throws T {
      throw (T) t;
    }

    /**
     * This method and every one after it pass the call unchanged to the wrapped emulator.
     */
    public RecordStoreManager getRecordStoreManager() {
      return phone.getRecordStoreManager();
    }

    public Launcher getLauncher() {
      return phone.getLauncher();
    }

    public String getAppProperty(String key) {
      return phone.getAppProperty(key);
    }

    public InputStream getResourceAsStream(String name) {
      return phone.getResourceAsStream(name);
    }

    public void notifyDestroyed(MIDletContext context) {
      phone.notifyDestroyed(context);
    }

    public void destroyMIDletContext(MIDletContext context) {
      phone.destroyMIDletContext(context);
    }

    public int checkPermission(String permission) {
      return phone.checkPermission(permission);
    }
  }
}
