/*
 * Starts the application: the constructor builds one shared game canvas, reads a provider code and
 * a saved server address, and wires the message chain, and startApp then shows the canvas. All
 * state is static, so it is kept across instances until clears() resets it, and music uses one
 * Player that setMode prepares and refresh starts.
 */
package game.selnoVo;

import game.Static;
import game.ServerLink;
import game.PlayerInfo;
import game.Session;
import game.Action;
import game.Sync;
import game.Session2;
import game.Log;


import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import javax.microedition.lcdui.Display;
import lib.MIDlet;

public class TerrainMidlet extends MIDlet {
  public static byte provider;
  private static GameCanvas gameCanvas;
  public static TerrainMidlet midlet;
  public static int port;
  public static String host;
  public static PlayerInfo player;
  private static Player musicPlayer;
  private static int musicState;
  private static int volume;

  public static void cinitclone() {
    port = 19149;
    host = "203.0.113.10";
    musicState = -1;
    volume = 100;
  }

  protected void destroyApp(final boolean unconditional) {
    if (gameCanvas != null) {
      gameCanvas.stopGame();
      gameCanvas = null;
    }
    notifyDestroyed();
  }

  protected void pauseApp() {
    notifyPaused();
  }

  protected void startApp() {
    gameCanvas.setFullScreenMode(true);
    Display.getDisplay(this).setCurrent(gameCanvas);
    TerrainMidlet.midlet = this;
  }

  public TerrainMidlet() {
    // The canvas is static, so only the first instance creates it and starts the debug log, and
    // later instances reuse it.
    if (gameCanvas == null) {
      Log.init();
      gameCanvas = new GameCanvas();
    }

    gameCanvas.running = true;

    // Any failure here, including a missing resource, leaves provider at its prior value, which is
    // 0 by default.
    try {
      String providerIdStr = new String(Log.readResource("/provider.txt"), "UTF-8");
      provider = Byte.parseByte(providerIdStr);
      Log.d("PROVIDER= " + provider);
    } catch (Exception e0) {
    }

    // saved server address has the form "host:port"
    String temp = ServerLink.readSavedIp();
    if (temp != null) {
      try {
        // Splits at the first colon: with no colon, indexOf gives -1, substring throws, and both
        // defaults stay. Host is set before port, so a bad port keeps the new host with the old
        // port.
        TerrainMidlet.host = temp.substring(0, temp.indexOf(":"));
        TerrainMidlet.port = Integer.parseInt(temp.substring(temp.indexOf(":") + 1));
      } catch (Exception e0) {
      }
    }

    // Links the chain: ServerLink listens to MessageHandler, Session2 uses MessageHandler, and
    // Session sends through Session2.
    Sync.getInstance().setListener(ServerLink.instance());
    Session2.instance().setHandler(Sync.getInstance());
    Session.getInstance().setConnection(Session2.instance());

    return;
  }

  public static void sendSms(final String text, final String number,
      final Action onSuccess, final Action onFailure) {
    // Sends on a new thread so the caller does not block, and the callbacks then run on that
    // thread.
    Thread thread = new Thread(new SmsSendTask(number, text, onSuccess, onFailure));
    thread.start();
  }

  public static void vibrate(int level) {
    return;
  }

  public static void refresh() {
    try {
      musicPlayer.start();
    } catch (Exception e2) {
    }
  }

  public static void setVolume(final int level) {
    try {
      VolumeControl vc = ((VolumeControl) ((Controllable) musicPlayer).getControl("VolumeControl"));
      vc.setLevel(level);
      // Stored only after setLevel succeeds, so with no player or no volume control the remembered
      // level is unchanged.
      volume = level;
    } catch (Exception e2) {
    }
  }

  public static void setMode(int index) {
    if (musicState == 0) {
      return;
    }
    try {
      if (musicPlayer != null) {
        musicPlayer.stop();
        musicPlayer.deallocate();
        musicPlayer = null;
        System.gc();
      }
      musicPlayer = Manager.createPlayer(
          "".getClass().getResourceAsStream("/" + 0 + ".mid"),
          "audio/midi");
      musicPlayer.realize();
      musicPlayer.prefetch();
      // The old player is released first, and the new one plays once. It is only prepared here, so
      // refresh must be called to play it.
      musicPlayer.setLoopCount(1);
      setVolume(volume);
    } catch (Exception e2) {
      e2.printStackTrace();
      System.gc();
    }
  }

  public static void clears() {
    provider = 0;
    gameCanvas = null;
    midlet = null;
    port = 0;
    host = null;
    player = null;
    musicPlayer = null;
    // A state of 0 makes setMode return at once, so music stays off after this reset.
    musicState = 0;
    volume = 0;
  }

  static {
    Static.regClass(14);
    cinitclone();
  }
}
