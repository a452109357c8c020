/*
 * Boots the application. A static block sets default server settings. The constructor builds the
 * shared GameView once, reads a provider code and any saved server address, and links the network
 * listeners. startApp then shows the view full screen. Static helpers send SMS on a worker thread
 * and drive a single MIDI player whose state and volume are kept in static fields.
 */
package selnoVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import javax.microedition.lcdui.Display;
import lib.MIDlet;

import unnamed.Static;
import unnamed.ServerController;
import unnamed.FriendEntry;
import unnamed.MessageSender;
import unnamed.Action;
import unnamed.PacketHandler;
import unnamed.NetworkConnection;
import unnamed.MathUtil;

public class TerrainMidlet extends MIDlet {
	public static byte provider;

	/**
	 * Shared by all instances and built only when null, so only the first construction, or one
	 * after destroyApp, creates it.
	 */
	private static GameView canvas;

	public static TerrainMidlet instance;

	public static int serverPort;

	public static String host;

	public static FriendEntry config;

	// region Music Player

	private static Player musicPlayer;

	private static int musicState;

	/**
	 * Last level applied by setVolume, reapplied to every new player that playTrack creates.
	 */
	private static int volume;

	static {
		Static.regClass(14);
		cinitclone();
	}

	public static void cinitclone() {
		serverPort = 19149;
		host = "203.0.113.10";
		musicState = -1;
		volume = 100;
	}

	public TerrainMidlet() {
		super();
		if (canvas == null) {
			MathUtil.initTables();
			canvas = new GameView();
		}
		canvas.running=true;
		// Any failure here is swallowed and provider keeps its earlier value, including a missing
		// resource that leaves t null.
		InputStream t = this.getClass().getResourceAsStream("/provider.txt");
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte [] buffer = new byte[1024];
			int n;
			while ((n = t.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			byte [] bb = bytes.toByteArray();
			provider =  Byte.parseByte(new String(bb, "UTF-8"));
			MathUtil.log("PROVIDER= "+provider);
		}catch(Exception c){
		} finally {
			try {
				if (t != null) {
					t.close();
				}
			} catch (Exception e) {}
		}

		String sv;
		// The saved address has the form host:port. For "a:5000", iX is 1, host becomes "a" and
		// serverPort 5000. With no colon, substring throws and both values stay. host is set
		// before the port is parsed, so a bad port gives the new host with the old port.
		if((sv = ServerController.loadServerAddress()) != null) {
			try {
				int iX = sv.indexOf(":");
				String h = sv.substring(0, iX);
				String p = sv.substring(iX + 1);
				host = h;
				serverPort = Integer.parseInt(p);
			} catch (Exception ex) {}
		}
		// Incoming data flows from NetworkConnection to PacketHandler to ServerController, and
		// MessageSender sends out through the same connection.
		PacketHandler.getInstance().setListener(ServerController.getInstance());
		NetworkConnection.getInstance().setListener(PacketHandler.getInstance());
		MessageSender.getInstance().setConnection(NetworkConnection.getInstance());

	}

	/**
	 * Stops the view and drops it, so the next construction builds a fresh one.
	 */
	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stop();
			canvas = null;
		}
		notifyDestroyed();
	}

	protected void pauseApp() {
		notifyPaused();
	}

	protected void startApp() {
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
		instance = this;
	}
	public static void sendSms(String payloadText, String address, Action onSuccess, Action onFailure) {
		// Sending runs on its own thread so the caller is not blocked, and the callbacks fire on
		// that thread.
		new Thread(new SmsSender(address, payloadText, onSuccess, onFailure)).start();
	}

	public static void reserved(int value) {
	}

	/**
	 * Exceptions are ignored, including the case where no player has been created yet.
	 */
	public static void play() {
		try {
			musicPlayer.start();
		} catch (Exception ex) {
		}
	}

	public static void setVolume(int gain) {
		try {
			VolumeControl vc = (VolumeControl)((Controllable)musicPlayer).getControl("VolumeControl");
			vc.setLevel(gain);
			// Stored only after the control accepts the level, so a failure keeps the previous
			// level.
			volume = gain;
		} catch (Exception ex) {
		}
	}

  public static void playTrack(int trackIndex) {
		// A musicState of 0, as left by clears(), turns music off, while the initial -1 allows
		// playback.
		if (0 == musicState) {
			return;
		}
		try {
			// The old player is stopped and released first, so only one player holds audio
			// resources.
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer = null;
				System.gc();
			}
			InputStream dataStream = "".getClass().getResourceAsStream(new StringBuffer().append('/').append(0).append(".mid").toString());
			musicPlayer = Manager.createPlayer(dataStream, "audio/midi");
			musicPlayer.realize();
			musicPlayer.prefetch();
			// Set to play once and given the stored volume; starting it is left to play().
			musicPlayer.setLoopCount(1);
			setVolume(volume);
		} catch (Exception ex) {
      ex.printStackTrace();
			System.gc();
			return;
		}
	}

	// endregion

	public static void clears() {
		// Resets every static to zero or null, and musicState 0 then blocks playTrack.
		provider = (byte)0;
		canvas = null;
		instance = null;
		serverPort = (int)0;
		host = null;
		config = null;
		musicPlayer = null;
		musicState = (int)0;
		volume = (int)0;
	}

}
