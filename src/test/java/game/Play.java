package game;

import game.selnoVo.GameCanvas;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import javax.microedition.rms.RecordStore;
import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.app.util.FileRecordStoreManager;

/**
 * Runs the program the way a player does: the stand-in server on a local port, the server's
 * address in the MIDlet's own setting (record store vtTLIP), and the MIDlet in a headless
 * MicroEmulator. Keys go in through the canvas; the tests read the screen objects.
 */
public final class Play {
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
      RIGHT_SOFT = -7, STAR = 42, POUND = 35;
  public static int port;
  private static boolean started, launched;

  public interface Condition {
    boolean holds();
  }

  /** Starts the server and the MIDlet once per test JVM, and waits for the login screen. */
  public static synchronized void start() throws Exception {
    if (started) {
      return;
    }
    started = true;
    port = freePort();
    final String[] serverArgs = {String.valueOf(port), String.valueOf(freePort())};
    Thread serverThread = new Thread(new Runnable() {
      public void run() {
        try {
          server.GameServer.main(serverArgs);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    serverThread.setDaemon(true);
    serverThread.start();
    waitFor(new Condition() {
      public boolean holds() {
        try {
          new Socket("127.0.0.1", port).close();
          return true;
        } catch (Exception notYet) {
          return false;
        }
      }
    }, 10000);
    File home = File.createTempFile("player", "");
    home.delete();
    home.mkdirs();
    System.setProperty("user.home", home.getPath());
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", serverArgs[1]);
    seedAddress("127.0.0.1:" + port);
    Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
        "game.selnoVo.TerrainMidlet"});
    launched = true;
    waitFor(new Condition() {
      public boolean holds() {
        return GameCanvas.currentScene instanceof LoginScreen;
      }
    }, 20000);
  }

  private static int freePort() throws Exception {
    ServerSocket socket = new ServerSocket(0);
    int free = socket.getLocalPort();
    socket.close();
    return free;
  }

  private static void seedAddress(String address) throws Exception {
    final File folder = new File(Config.getConfigPath(), "suite-null");
    folder.mkdirs();
    RecordStore store = new FileRecordStoreManager() {
      protected File getSuiteFolder() {
        return folder;
      }
    }.openRecordStore("vtTLIP", true);
    byte[] bytes = address.getBytes("UTF-8");
    store.addRecord(bytes, 0, bytes.length);
    store.closeRecordStore();
  }

  /** From the sound page: keeps the volume, waits for the form, types the account and logs in. */
  public static void login(String user, String password) {
    final LoginScreen login = (LoginScreen) GameCanvas.currentScene;
    for (int i = 0; login.showingForm && i < 10; i++) {
      key(LEFT_SOFT);
    }
    waitFor(new Condition() {
      public boolean holds() {
        return !login.showingForm && !login.scrolling;
      }
    }, 30000);
    pause(1500);
    login.userField.setText("");
    login.passwordField.setText("");
    while (login.focusIndex != 0) {
      key(UP);
    }
    type(user);
    key(DOWN);
    type(password);
    org.junit.Assert.assertEquals("the typed name", user, login.userField.getText());
    org.junit.Assert.assertEquals("the typed password", password, login.passwordField.getText());
    for (int i = 0; GameCanvas.currentScene == login && GameCanvas.overlayScreen == null && i < 5; i++) {
      key(FIRE);
    }
  }

  /** The scene on show once the condition holds, or fails the test. */
  public static void expect(String what, Condition condition, long millis) {
    org.junit.Assert.assertTrue(what, waitFor(condition, millis));
  }

  /** The screen on show is of the given class. */
  public static Condition scene(final Class type) {
    return new Condition() {
      public boolean holds() {
        return type.isInstance(GameCanvas.currentScene);
      }
    };
  }

  /** The wrapped lines of the message box's text. */
  public static String[] dialogLines() {
    return (String[]) field(ListScreen.class, GameCanvas.dialog, "lines");
  }

  /** A field of the game that it keeps to itself (a static one with no owner). */
  public static Object field(Class type, Object owner, String name) {
    try {
      java.lang.reflect.Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (Exception e) {
      throw new AssertionError(e.toString());
    }
  }

  /** Paints the whole canvas once, as the phone does; fails on any exception while painting. */
  public static void paint() throws Exception {
    javax.microedition.lcdui.Image image =
        javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
    java.lang.reflect.Method paint =
        GameCanvas.class.getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
    paint.setAccessible(true);
    paint.invoke(GameCanvas.instance, image.getGraphics());
  }

  /** Waits for the pop-up list to offer the given action, moves down to it and chooses it. */
  public static void chooseInMenu(final Class action, long millis) {
    expect("the pop-up list shows " + action.getSimpleName(), new Condition() {
      public boolean holds() {
        ScrollMenu list = GameCanvas.menuView;
        for (int i = 0; list.active && i < list.options.size(); i++) {
          if (action.isInstance(((Button) list.options.elementAt(i)).action)) {
            return true;
          }
        }
        return false;
      }
    }, millis);
    ScrollMenu list = GameCanvas.menuView;
    for (int i = 0; i < list.options.size()
        && !action.isInstance(((Button) list.options.elementAt(list.selected)).action); i++) {
      key(DOWN);
    }
    key(FIRE);
  }

  /** One key press and release, each between two game frames, with a few frames after each. */
  public static void key(int code) {
    hold(code);
    pause(200);
    betweenFrames();
    GameCanvas.instance.keyReleased(code);
    pause(200);
  }

  /** Presses the key between two game frames; it stays held until it is released. */
  public static void hold(int code) {
    betweenFrames();
    GameCanvas.instance.keyPressed(code);
  }

  /**
   * Waits (a second at most) until the game loop sleeps between two frames. A key set while a
   * frame runs can come after a screen has read the keys and before it clears them, and is lost,
   * or after the pop-up list has cleared them and before the screen under it reads them.
   */
  private static void betweenFrames() {
    Thread loop = (Thread) field(GameCanvas.class, GameCanvas.instance, "gameThread");
    for (int i = 0; i < 1000 && !sleepsInLoop(loop); i++) {
      sleep(1);
    }
  }

  private static boolean sleepsInLoop(Thread loop) {
    if (loop.getState() != Thread.State.TIMED_WAITING) {
      return false;
    }
    StackTraceElement[] stack = loop.getStackTrace();
    int i = 0;
    while (i < stack.length && stack[i].getClassName().equals("java.lang.Thread")) {
      i++;
    }
    return i > 0 && i < stack.length && stack[i].getClassName().equals(GameCanvas.class.getName());
  }

  public static void keys(int code, int times) {
    for (int i = 0; i < times; i++) {
      key(code);
    }
  }

  /** Types a text on the keypad, multi-tap, as a player does. */
  public static void type(String text) {
    String[] pads = {" 0", ".,?!@_-'1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      for (int pad = 0; pad < pads.length; pad++) {
        int at = pads[pad].indexOf(c);
        if (at >= 0) {
          keys('0' + pad, at + 1);
          pause(1200);
          break;
        }
      }
    }
  }

  /** Checks the condition every tenth of a second, as many times as fit in the time. */
  public static boolean waitFor(Condition condition, long millis) {
    for (long checks = millis / 100; checks > 0; checks--) {
      if (condition.holds()) {
        return true;
      }
      pause(100);
    }
    return condition.holds();
  }

  /**
   * Waits the time, then, while the game loop runs, until it has run the frames (60 ms each) that
   * fit in that time: a slow or stalled machine runs fewer, and a key pressed after too few frames
   * would land in an animation or merge with the one before.
   */
  public static void pause(long millis) {
    if (!launched) {
      sleep(millis);
      return;
    }
    int start = GameCanvas.frameCounter;
    sleep(millis);
    for (long steps = millis / 5; steps > 0 && framesSince(start) < millis / 60 && looping(); steps--) {
      sleep(10);
    }
  }

  private static int framesSince(int start) {
    // the loop counts 0..10000 and wraps
    return (GameCanvas.frameCounter - start + 10001) % 10001;
  }

  private static boolean looping() {
    return GameCanvas.instance != null
        && ((Boolean) field(GameCanvas.class, GameCanvas.instance, "running")).booleanValue();
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
