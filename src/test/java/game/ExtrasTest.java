/*
 * Drives the running game through key presses and waits, using the Play helper, and checks scenes,
 * overlays, player money and stored records after each step. The tests run in name order and share
 * one session, so each starts where the previous one left off: a starts the game, c logs in to the
 * main menu, d to i work from there, and z ends the game. A listener added in a puts every URL the
 * MIDlet hands to the device into the static requested vector. Later tests count it: b expects 0
 * entries, i expects 1 and z expects 2. The helpers at the bottom move through the main menu by
 * reading MenuScreen's selectedIndex and menuMode through reflection, and read the open message
 * box's text and left-key action.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * From the login screen on, as player "dave" (1500~): the server's SMS prompts (63 from
 * the login menu's request, 86 from an equipment piece above the money), the update prompt (48,
 * cancelled at the first login and taken at the end), the notice page (46) and notices (45, 17),
 * the sound settings, the lucky wheel (86 from a stake above the money), avatars and the help page's
 * web link. The stand-in publishes a newer client version or a notice page only while the test sets
 * standin.clientVersion or standin.news.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExtrasTest {
  /** The addresses the MIDlet hands to the phone (platformRequest), as MicroEmulator reports them. */
  static final Vector requested = new Vector();

  @Test
  public void a_loginMenuRequestGetsAnSmsPromptAndTheSmsIsNotSent() throws Exception {
    Play.start();
    // The listener is added once and never removed, so requested keeps growing across all later
    // tests. Only messages with the fixed prefix count, and only the part after the prefix (the
    // URL itself) is kept.
    Message.addListener(new MessageListener() {
      public void showMessage(int level, String title, String text, Throwable thrown) {
        String prefix = "MIDlet requests that the device handle the following URL: ";
        if (text != null && text.startsWith(prefix)) {
          requested.addElement(text.substring(prefix.length()));
        }
      }
    });
    final LoginScreen login = (LoginScreen) GameCanvas.currentScene;
    // The left soft key on the opening sound page keeps the volume and starts the scrolling intro,
    // as LoginAreaTest shows. Waiting for scrolling to stop makes sure the login form, not the
    // intro, gets the keys that follow.
    Play.key(Play.LEFT_SOFT);
    Play.waitFor(new Play.Condition() {
      public boolean holds() {
        return !login.scrolling;
      }
    }, 30000);
    Play.pause(1500);
    // Clearing the field first makes the typed name exactly dave, whatever name the screen already
    // holds.
    login.userField.setText("");
    Play.type("dave");
    Play.key(Play.LEFT_SOFT);
    assertTrue("the login menu opens", GameCanvas.menuView.active);
    // Row 3 of the login menu is the request to the server. The second left soft key, after FIRE,
    // goes on from the screen that row opens.
    Play.keys(Play.DOWN, 3);
    Play.key(Play.FIRE);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the server's SMS prompt (63)", new Play.Condition() {
      public boolean holds() {
        return dialogAction() instanceof SmsConfirmAction;
      }
    }, 10000);
    // The prompt's text must carry the login name typed above.
    assertTrue(dialogText().indexOf("dave") >= 0);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the SMS is not sent (no paying SMS channel)", dialogShows(Strings.smsFailedText()), 10000);
    Play.key(Play.FIRE);
    // Closing the failure message returns to the very same LoginScreen object, not a rebuilt one.
    assertSame(login, GameCanvas.currentScene);
  }

  @Test
  public void b_anOutdatedClientIsOfferedTheDownloadAndCancelStaysOnTheLoginScreen() throws Exception {
    loginToTheUpdatePrompt();
    // The right soft key cancels the download. Nothing is handed to the device, so requested stays
    // empty, which the counts in i and z depend on.
    Play.key(Play.RIGHT_SOFT);
    assertEquals(null, GameCanvas.overlayScreen);
    assertTrue(GameCanvas.currentScene instanceof LoginScreen);
    assertEquals(0, requested.size());
  }

  @Test
  public void c_theNoticePagePostedOnTheServerOpensAfterLoginAndCloses() throws Exception {
    // The property is set only for this login. The finally block clears it even if the wait times
    // out, so no later login gets the notice page.
    System.setProperty("standin.news", "Notice page of the stand-in server.");
    try {
      Play.login("dave", "dave123");
      Play.expect("the main menu and the notice page (46) over it", new Play.Condition() {
        public boolean holds() {
          return GameCanvas.currentScene == GameCanvas.dataStore && GameCanvas.overlayScreen == GameCanvas.context;
        }
      }, 30000);
    } finally {
      System.clearProperty("standin.news");
    }
    // The page's text is a private field, read through reflection.
    assertEquals("Notice page of the stand-in server.", Play.field(GameContext.class, GameCanvas.context, "text"));
    Play.key(Play.RIGHT_SOFT);
    assertEquals(null, GameCanvas.overlayScreen);
    assertSame(GameCanvas.dataStore, GameCanvas.currentScene);
  }

  @Test
  public void d_soundSettingsAreChangedAndStored() throws Exception {
    // The three settings are read before changing them, so the checks hold whatever values earlier
    // runs stored.
    Play.pause(1500);
    int volume = LoginScreen.volume;
    int phase = BattleScreen.phase;
    boolean rgb = Sprite.drawRgb;
    choose(4);
    Play.expect("main-menu row 4 opens the settings", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.textStore;
      }
    }, 5000);
    // The first settings row toggles the sound, the next row cycles the graphic phase, and the row
    // after that flips RGB drawing with the right key.
    Play.key(Play.FIRE);
    Play.key(Play.DOWN);
    Play.key(Play.FIRE);
    Play.key(Play.DOWN);
    Play.key(Play.RIGHT);
    // Sound toggles between 0 and 50: a volume of 90 becomes 0, and 0 becomes 50. The phase cycles
    // modulo 3, so phase 2 becomes 0.
    assertEquals(volume > 0 ? 0 : 50, LoginScreen.volume);
    assertEquals((phase + 1) % 3, BattleScreen.phase);
    assertEquals(!rgb, Sprite.drawRgb);
    // Leaving the settings returns to the main menu and writes the values to the records checked
    // below.
    Play.key(Play.RIGHT_SOFT);
    assertSame(GameCanvas.dataStore, GameCanvas.currentScene);
    assertEquals(LoginScreen.volume, AvatarStore.readInt("sound"));
    assertEquals(BattleScreen.phase, AvatarStore.readInt("graphic"));
    assertEquals(rgb ? 1 : 0, AvatarStore.readInt("drawRGB"));
  }

  @Test
  public void e_aPieceAboveTheMoneyGetsTheSmsTopUpPromptWithTheUserName() throws Exception {
    openEquipmentShop();
    // UP from the first piece wraps to the last one. At 1900 it costs more than the player's 1500.
    Play.key(Play.UP);
    assertEquals("the last piece", 1900, GameCanvas.config.entry().buyPrice);
    Play.key(Play.LEFT_SOFT);
    expectTopUpOffer(1900);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the SMS is not sent", dialogShows(Strings.serverLinkMessage()), 10000);
    Play.key(Play.FIRE);
    // The SMS fails, so no money is added and nothing is bought: the money stays at 1500.
    assertEquals(1500, TerrainMidlet.player.money);
    Play.key(Play.RIGHT_SOFT);
    assertSame(GameCanvas.dataStore, GameCanvas.currentScene);
  }

  @Test
  public void f_aStakeAboveTheMoneyGetsTheSmsTopUpOfferAndNoSpin() throws Exception {
    openWheel();
    // Row 4 of the stake list is 2000, above the 1500 money. Row 1 in fa is 500.
    chooseStake(4);
    assertEquals(2000, GameCanvas.audio.bet);
    // The first left soft key asks for a spin and the second accepts the confirm box, which shows
    // the stake, as fa checks. The server then answers with the top-up offer instead of a prize.
    Play.key(Play.LEFT_SOFT);
    Play.key(Play.LEFT_SOFT);
    expectTopUpOffer(2000);
    // The offer is declined. The one-second pause gives the wheel time to start, if it were going
    // to, before spinning is checked.
    Play.key(Play.RIGHT_SOFT);
    Play.pause(1000);
    assertFalse("no spin", ((Boolean) Play.field(LuckyWheel.class, GameCanvas.audio, "spinning")).booleanValue());
    assertEquals(1500, TerrainMidlet.player.money);
    Play.key(Play.RIGHT_SOFT);
    assertSame(GameCanvas.dataStore, GameCanvas.currentScene);
  }

  /**
   * The name fa_ sorts after f_ under name order, because '_' comes before 'a', and before g_. So
   * this spin runs with the money still at 1500.
   */
  @Test
  public void fa_theWheelFromTheMainMenuSpinsForTheStakeAndShowsThePrize() throws Exception {
    openWheel();
    final LuckyWheel wheel = GameCanvas.audio;
    chooseStake(1);
    assertEquals(500, wheel.bet);
    Play.key(Play.LEFT_SOFT);
    assertTrue(dialogText().indexOf("500~") >= 0);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the wheel spins to the server's prize (110) and shows it", new Play.Condition() {
      public boolean holds() {
        // The spin is over once the wheel has its left button back and the prize's message box is
        // open.
        return wheel.leftButton != null && GameCanvas.overlayScreen == GameCanvas.dialog;
      }
    }, 60000);
    Vector prizes = (Vector) Play.field(LuckyWheel.class, wheel, "results");
    // targetIndex picks the won entry out of the ten prizes in the private results vector.
    RewardMessage won = (RewardMessage) prizes.elementAt(((Integer) Play.field(LuckyWheel.class, wheel, "targetIndex")).intValue());
    assertEquals(10, prizes.size());
    assertEquals(won.message, dialogText());
    // Only a type 1 prize adds money. A 300 money prize gives 1500 - 500 + 300 = 1300; any other
    // type leaves 1000.
    assertEquals("the stake is paid, a money prize added", 1500 - 500 + (won.type == 1 ? won.count : 0), TerrainMidlet.player.money);
    assertEquals(TerrainMidlet.player.money, wheel.money);
    Play.key(Play.FIRE);
    Play.key(Play.RIGHT_SOFT);
    assertSame(GameCanvas.dataStore, GameCanvas.currentScene);
  }

  @Test
  public void g_noticesAndTheConfirmBoxShowTheServersText() throws Exception {
    // The packets go straight into Sync's handler, with no server involved. Type 45 opens a notice
    // whose left key has no action, so FIRE closes it.
    Sync.getInstance().handleMessage(packet(45, "Notice from the server."));
    assertTrue(dialogText().indexOf("Notice") >= 0);
    assertTrue(dialogAction() == null);
    Play.key(Play.FIRE);
    assertEquals(null, GameCanvas.overlayScreen);
    Sync.getInstance().handleMessage(packet(17, "Confirm from the server."));
    assertTrue(dialogText().indexOf("Confirm") >= 0);
    Play.key(Play.FIRE);
    assertEquals(null, GameCanvas.overlayScreen);
  }

  @Test
  public void h_anAvatarNotOnThePhoneIsAskedForAndKept() throws Exception {
    // Record avi7 must read 0 at first. getAvatar returns an entry with code 7 at once, and the
    // record appears only after the server's image arrives.
    assertEquals(0, AvatarStore.readInt("avi7"));
    assertEquals(7, AvatarStore.getAvatar((short) 7).code);
    Play.expect("the server's image (38) is kept as record avi7", new Play.Condition() {
      public boolean holds() {
        return AvatarStore.readInt("avi7") != 0;
      }
    }, 10000);
  }

  @Test
  public void i_theRoomMenuHelpOpensItsWebLinkAndTheGameGoesOn() throws Exception {
    choosePlay(1);
    Play.expect("the room list", Play.scene(LevelSelectScreen.class), 10000);
    Play.key(Play.LEFT_SOFT);
    Play.expect("the board list", Play.scene(ItemListScreen.class), 10000);
    Play.key(Play.FIRE);
    Play.expect("the room", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.iconStore && GameCanvas.overlayScreen == null;
      }
    }, 10000);
    // Row 3 of the room menu is help. Its message box holds the help text, and its left soft key
    // opens the web page.
    Play.key(Play.LEFT_SOFT);
    Play.keys(Play.DOWN, 3);
    Play.key(Play.FIRE);
    assertTrue(dialogText().indexOf(Strings.helpText()) >= 0);
    Play.key(Play.LEFT_SOFT);
    // With b having added nothing, the help URL is the first entry in requested.
    Play.expect("the web page is handed to the phone", new Play.Condition() {
      public boolean holds() {
        return requested.size() == 1;
      }
    }, 5000);
    assertEquals(MenuScreen.helpUrl, requested.elementAt(0));
    assertEquals(null, GameCanvas.overlayScreen);
    assertSame(GameCanvas.iconStore, GameCanvas.currentScene);
    // Opening the link leaves the room on screen and the game loop still running.
    assertTrue(running());
  }

  @Test
  public void z_afterAnotherLoginElsewhereTheUpdateIsDownloadedAndTheGameEnds() throws Exception {
    // the same account logs in on another phone: the server drops this one, back to the login screen
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // The login body is three UTF strings: name, password and client version 2.0.1.
    DataOutputStream data = new DataOutputStream(body);
    data.writeUTF("dave");
    data.writeUTF("dave123");
    data.writeUTF("2.0.1");
    Socket other = new Socket("127.0.0.1", Play.port);
    DataOutputStream out = new DataOutputStream(other.getOutputStream());
    // Frame: a type byte of 1, a short holding the body length, then the body. It is sent over a
    // second socket to the same server port, for the same account.
    out.writeByte(1);
    out.writeShort(body.size());
    out.write(body.toByteArray());
    out.flush();
    // The server drops this session, and the client shows the reconnect message over a login
    // screen.
    Play.expect("back on the login screen", dialogShows(Strings.reconnected()), 10000);
    assertTrue(GameCanvas.currentScene instanceof LoginScreen);
    Play.key(Play.FIRE);
    loginToTheUpdatePrompt();
    // This time the left soft key accepts the download, adding the second entry to requested.
    Play.key(Play.LEFT_SOFT);
    Play.expect("the new version's address is handed to the phone", new Play.Condition() {
      public boolean holds() {
        return requested.size() == 2;
      }
    }, 5000);
    // The URL names version 2.0.2, the one loginToTheUpdatePrompt publishes.
    assertTrue(((String) requested.elementAt(1)).endsWith("/client-2.0.2.jar"));
    Play.expect("the game has ended", new Play.Condition() {
      public boolean holds() {
        return !running();
      }
    }, 5000);
    other.close();
  }

  /** In the main menu: moves to the given row of the list on show and selects it. */
  static void choose(int row) {
    // Pauses let the menu settle before and after. DOWN is pressed until the private selectedIndex
    // of the main menu equals the wanted row.
    Play.pause(1500);
    while (((Integer) Play.field(MenuScreen.class, GameCanvas.dataStore, "selectedIndex")).intValue() != row) {
      Play.key(Play.DOWN);
    }
    Play.key(Play.FIRE);
    Play.pause(1500);
  }

  /** From the main menu's top level or its play list: the given row of the play list. */
  static void choosePlay(int row) {
    // menuMode is static, so it is read with a null object. 0 means the top level, where row 0
    // opens the play list.
    if (((Integer) Play.field(MenuScreen.class, null, "menuMode")).intValue() == 0) {
      choose(0);
    }
    choose(row);
  }

  /** Play list row 4. */
  static void openEquipmentShop() {
    choosePlay(4);
    Play.expect("play row 4 opens the equipment shop once the server's list (103) is in", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.config && GameCanvas.overlayScreen == null;
      }
    }, 10000);
  }

  /** From the main menu: back to its top level, then row 5, the lucky wheel. */
  static void openWheel() {
    // A non-zero menuMode means a sub-list is open, and one right soft key goes back to the top
    // level.
    if (((Integer) Play.field(MenuScreen.class, null, "menuMode")).intValue() != 0) {
      Play.key(Play.RIGHT_SOFT);
    }
    choose(5);
    Play.expect("main-menu row 5 opens the lucky wheel", new Play.Condition() {
      public boolean holds() {
        return GameCanvas.currentScene == GameCanvas.audio && GameCanvas.overlayScreen == null;
      }
    }, 5000);
  }

  /** On the wheel: the stake list (centre key) and its given row. */
  static void chooseStake(int row) {
    Play.key(Play.FIRE);
    Play.keys(Play.DOWN, row);
    Play.key(Play.FIRE);
  }

  /** The server's SMS top-up offer (86) for the price, with the user name in the SMS text. */
  static void expectTopUpOffer(int price) {
    Play.expect("the server's SMS top-up offer (86)", new Play.Condition() {
      public boolean holds() {
        return dialogAction() instanceof SmsAction;
      }
    }, 10000);
    // For price 1900 the expected SMS text is "NAP dave 1900".
    assertEquals("the login name fills @username", "NAP dave " + price, Play.field(SmsAction.class, dialogAction(), "text"));
  }

  /** Logs dave in while the stand-in publishes version 2.0.2: the update prompt (48) opens. */
  static void loginToTheUpdatePrompt() {
    // The finally block clears the version even if the prompt never comes, so later logins see no
    // newer client.
    System.setProperty("standin.clientVersion", "2.0.2");
    try {
      Play.login("dave", "dave123");
      Play.expect("the update prompt (48)", new Play.Condition() {
        public boolean holds() {
          return dialogAction() instanceof DownloadAction;
        }
      }, 10000);
    } finally {
      System.clearProperty("standin.clientVersion");
    }
  }

  /** The message box is open and shows the given text. */
  static Play.Condition dialogShows(final String text) {
    return new Play.Condition() {
      public boolean holds() {
        return dialogText().indexOf(text) >= 0;
      }
    };
  }

  /** The text of the open message box ("" when none is open), its lines joined by spaces. */
  static String dialogText() {
    // The check is by identity: only the shared dialog object as overlay counts as an open message
    // box.
    if (GameCanvas.overlayScreen != GameCanvas.dialog) {
      return "";
    }
    String[] lines = Play.dialogLines();
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      // A space goes before each line but the first, so lines "a" and "b" give "a b".
      text.append(i > 0 ? " " : "").append(lines[i]);
    }
    return text.toString();
  }

  /** The action of the open message box's left soft key, or null. */
  static Action dialogAction() {
    // Null both when no message box is open and when its left key has no button.
    Button left = GameCanvas.overlayScreen == GameCanvas.dialog ? GameCanvas.dialog.leftButton : null;
    return left == null ? null : left.action;
  }

  /** Whether the game loop still runs: its frame counter moves on. */
  static boolean running() {
    // If the loop has stopped, the counter is unchanged after the 300 ms pause. This relies on at
    // least one frame passing in that time while the loop runs.
    int frame = GameCanvas.frameCounter;
    Play.pause(300);
    return GameCanvas.frameCounter != frame;
  }

  /**
   * The body is one writeUTF string: a 2-byte length, then the bytes. For "Notice from the
   * server." that is 2 + 23 = 25 bytes, wrapped with the type byte.
   */
  static PacketBuffer packet(int type, String text) throws Exception {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    new DataOutputStream(body).writeUTF(text);
    return new PacketBuffer((byte) type, body.toByteArray());
  }
}
