/*
 * Reacts to server events by opening dialogs, switching screens and feeding lists into GameView's
 * screens, and it finds the game server address. cinitclone, run from the static initializer,
 * makes the single instance that getInstance returns until clears() nulls it. fetchServerAddress
 * downloads a host:port text over HTTP, caches it in the record store vtTLIP, which
 * loadServerAddress reads back, and opens a socket through NetworkConnection. The serverLoaded
 * flag stops any fetch after the first success. Dialog methods pair ActionCommands with action
 * objects and make GameView.dialog the overlay.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import javax.microedition.io.Connector;

public final class ServerController {
	private static ServerController instance;
	/**
	 * Set after the first successful connect; while it is true, fetchServerAddress only shows the
	 * unavailable message.
	 */
	private static boolean serverLoaded;

	public static void cinitclone() {
		instance = new ServerController();
	}

	public static ServerController getInstance() {
		return instance;
	}

	/**
	 * Reads record 1 of the store named "vt" + name without creating the store. A missing store or
	 * any error gives null, and an opened store is closed in every case.
	 */
	private static byte[] loadRecord(String name) {
		RecordStore store = null;
		try {
			byte[] record = (store = RecordStore.openRecordStore("vt" + name, false)).getRecord(1);
			return record;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if(store != null) store.closeRecordStore();
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * Returns the cached raw response, untrimmed, or null if nothing was stored.
	 */
	public static String loadServerAddress() {
		byte[] data;
		return (data = loadRecord("TLIP")) == null ? null : new String(data);
	}

	public final void fetchServerAddress() {
		if(!serverLoaded) {
			HttpConnection httpConn = null;
			InputStream stream = null;
			try {
				Object pending = null;

				String url = "http://server-list.example/srvip/army2.txt";
				(httpConn = (HttpConnection)Connector.open(url)).setRequestMethod("GET");
				httpConn.setRequestProperty("Content-Type", "//text plain");
				httpConn.setRequestProperty("Connection", "close");
				// Any other status skips to the unavailable message once the finally block has
				// closed the connection.
				if(httpConn.getResponseCode() == 200) {
					String response = "";
					stream = ((InputConnection)httpConn).openInputStream();
					int length;
					// Without a known length the body is not read and response stays empty.
					if((length = (int)((ContentConnection)httpConn).getLength()) != -1) {
						byte[] data = new byte[length];
						int off = 0, n;
						// Reads until length bytes have arrived or read returns 0 or -1, then
						// builds the string only from the bytes read. For example, a length of 20
						// read as 12 and then 8 ends with off at 20.
						while(off < length && (n = stream.read(data, off, length - off)) > 0) {
							off += n;
						}
						response = new String(data, 0, off);
					}

					// The response is "host:port"; cache it and connect to it
					byte[] bytes = response.getBytes();
					String recordName = "TLIP";

					RecordStore store = null;
					try {
						// Overwrites record 1 when the store has records and adds the first record
						// otherwise. Store errors are ignored, so caching never stops the connect.
						if((store = RecordStore.openRecordStore("vt" + recordName, true)).getNumRecords() > 0) {
							store.setRecord(1, bytes, 0, bytes.length);
						} else {
							store.addRecord(bytes, 0, bytes.length);
						}
					} catch (Exception e) {
						;
					} finally {
						try {
							if(store != null) store.closeRecordStore();
						} catch (Exception e) {
							;
						}
					}

					// Splits at the first colon after trimming. With no colon, substring throws,
					// and a non-numeric port makes parseInt throw; the catch below handles both.
					int colon = (response = response.trim()).indexOf(":");
					String host = response.substring(0, colon);
					String port = response.substring(colon + 1);
					NetworkConnection.getInstance().connect("socket://" + host + ":" + Integer.parseInt(port));
					// Only this path skips the message; the finally block still closes the stream
					// and the connection.
					serverLoaded = true;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(stream != null) stream.close();
				} catch (IOException e) {
					;
				}
				try {
					if(httpConn != null) httpConn.close();
				} catch (IOException e) {
					;
				}
			}
		}

		GameView.showMessage(Strings.serverUnavailableText());
	}

	public final void showNotice() {
		GameView.showCancelDialog(Strings.noticeText());
	}

	public final void refreshScreen() {
		if(GameView.currentScene != GameView.menuScreen) {
			GameView.showMessage(Strings.backToMenuText());
			GameView.currentScene = GameView.menuScreen;
		}

	}

	public final void showMessage(String text) {
		GameView.showMessage(text);
	}

	public final void saveLoginAndStart() {
		// The username is taken either way. With rememberFlag 1 the name and password are stored;
		// otherwise both stored values are cleared.
		if(LoginScreen.rememberFlag == 1) {
			TerrainMidlet.account.userName = GameView.menuScreen.userField.getText();
			SettingsStore.save("caroun", GameView.menuScreen.userField.getText());
			SettingsStore.save("caropass", GameView.menuScreen.passField.getText());
		} else {
			TerrainMidlet.account.userName = GameView.menuScreen.userField.getText();
			SettingsStore.save("caroun", "");
			SettingsStore.save("caropass", "");
		}

		// Each login puts a new BattleView into titleScreen.
		GameView.hideDialog();
		(GameView.titleScreen = new BattleView()).show();
	}

	public final void showConfirm(String text) {
		GameView.dialog.setup(text, null, new ActionCommand("OK", new ConfirmAction(this)), null);
		GameView.overlay = GameView.dialog;
	}

	/**
	 * Only a change to the local account closes the open dialog.
	 */
	public final void setPlayerActive(int userId, boolean active) {
		if(userId == TerrainMidlet.account.userId) {
			GameView.hideDialog();
		}

		GameView.iconSet.setActive(userId, active);
	}

	/**
	 * The icon set takes the chat first; if neither screen is active, the message is dropped.
	 */
	public final void showChatMessage(String text, int senderId) {
		if(GameView.iconSet.isActive()) {
			GameView.iconSet.showChat(senderId, text, 90);
		} else if(GameView.worldScreen.isActive()) {
			GameView.worldScreen.showChat(senderId, text);
		}

	}

	/**
	 * Other players are only removed from the list; the local account also gets the kicked dialog.
	 */
	public final void removePlayer(int userId) {
		GameView.iconSet.removePlayer(userId);
		if(userId == TerrainMidlet.account.userId) {
			GameView.dialog.setup(Strings.kickedText(), null, new ActionCommand("OK", new RemovePlayerAction(this)), null);
			GameView.overlay = GameView.dialog;
		}
	}

	/**
	 * Mode 1 is the timed list, with its countdown starting at timer.
	 */
	public final void showListScreen(int timer, Vector players) {
		GameView.hideDialog();
		GameView.battleScreen.countdown = timer;
		GameView.battleScreen.setList(1, players);
		GameView.battleScreen.active = true;
		GameView.battleScreen.show();
	}

	/**
	 * The SMS body is prefix, price, a space and the password field text, sent to the given
	 * number; success and failure each have their own action.
	 */
	public final void sendSmsConfirm(String price, boolean enabled, String prefix, String number) {
		if(!enabled) {
			GameView.showMessage(Strings.smsDisabledText());
		} else {
			TerrainMidlet.sendSms(prefix + price + " " + GameView.menuScreen.passField.getText(), "sms://" + number, new ServerCallback(this), new SmsFailAction(this));
		}

	}

	/**
	 * Mode 2 list, shown over the icon set or the title screen only; from any other scene it is
	 * filled and activated but not shown.
	 */
	public final void showPlayerList(Vector players) {
		GameView.hideDialog();
		GameView.battleScreen.setList(2, players);
		GameView.battleScreen.active = true;
		if(GameView.currentScene == GameView.iconSet) {
			GameView.battleScreen.showOver(GameView.iconSet);
		} else if(GameView.currentScene == GameView.titleScreen) {
			GameView.battleScreen.showOver(GameView.titleScreen);
		}
	}

	/**
	 * Works like showPlayerList, but fills the group list in mode 3.
	 */
	public static void showGroupList(Vector players) {
		GameView.hideDialog();
		GameView.battleScreen.active = true;
		GameView.battleScreen.setGroupList(3, players);
		if(GameView.currentScene == GameView.iconSet) {
			GameView.battleScreen.showOver(GameView.iconSet);
		} else if(GameView.currentScene == GameView.titleScreen) {
			GameView.battleScreen.showOver(GameView.titleScreen);
		}
	}

	/**
	 * Each friend whose name exactly equals the search field text triggers a dialog and a
	 * sendSetMap. A non-empty list with no match shows nothing.
	 */
	public final void notifyFriends(Vector friends) {
		if(friends.size() > 0) {
			for(int i = 0; i < friends.size(); ++i) {
				PlayerInfo player;
				if((player = (PlayerInfo)friends.elementAt(i)).name.equals(GameView.effects.searchField.getText())) {
					GameView.showCancelDialog(Strings.friendPrefixText() + " " + player.name + " " + Strings.friendSuffixText());
					MessageSender.getInstance().sendSetMap(player.userId);
				}
			}
		} else {
			GameView.showMessage(Strings.noFriendsText());
		}

	}

	/**
	 * Code 0 is accepted and starts the game while the battle screen shows the mode 2 list; 2 is
	 * rejected; any other code is a failure.
	 */
	public final void handleResultCode(byte code) {
		if(code == 0) {
			GameView.showMessage(Strings.requestAcceptedText());
			if(GameView.currentScene == GameView.battleScreen && GameView.battleScreen.mode == 2) {
				MessageSender.getInstance().sendStartGame();
			}
		} else if(code == 2) {
			GameView.showMessage(Strings.requestRejectedText());
		} else {
			GameView.showMessage(Strings.requestFailedText());
		}
	}

	/**
	 * Unlike in handleResultCode, a 0 here starts the game from any screen.
	 */
	public final void handleConfirmCode(byte code) {
		if(code == 0) {
			GameView.showMessage(Strings.confirmAcceptedText());
			MessageSender.getInstance().sendStartGame();
		} else {
			GameView.showMessage(Strings.confirmFailedText());
		}
	}

	/**
	 * The unread counter grows only while the room list is not on screen.
	 */
	public final void insertEntry(RoomEntry entry) {
		if(GameView.currentScene != GameView.soundBank) {
			GameView.hud.unreadCount++;
			GameView.hud.refresh();
		}

		RoomList list;
		(list = GameView.soundBank).entries.insertElementAt(entry, 0);
		// The newest entry goes first. scrollMax is 40 px per entry minus (screen height - 100);
		// for example, 5 entries on a 320 px screen give 200 - 220 = -20.
		list.scrollMax = list.entries.size() * 40 - (GameView.screenHeight - 100);
	}

	/**
	 * The chunk is stored and its id recorded before decoding, so an exception from createImage
	 * still leaves it saved.
	 */
	public final void loadImageData(FileChunk chunk) {
		SettingsStore.saveChunk(chunk);
		SettingsStore.addChunkId(chunk.id);
		Image.createImage(chunk.data, 0, chunk.data.length);
	}

	public final void showInventory(Vector items) {
		GameView.hideDialog();
		GameView.playerState.setItems(items);
		GameView.playerState.show();
	}

	public final void showDialogText(String text) {
		GameView.profile.setText(text);
		GameView.profile.show();
	}

	public final void showError(String text) {
		GameView.showMessage(text);
	}

	/**
	 * The first two commands share one download action; cancel has its own.
	 */
	public final void showDownloadDialog(String title, String url) {
		DownloadAction download = new DownloadAction(this, url);
		GameView.dialog.setup(title, new ActionCommand("Download", download), new ActionCommand("", download), new ActionCommand(Strings.cancelText(), new CancelDownloadAction(this)));
		GameView.overlay = GameView.dialog;
	}

	public final void showInputDialog(String title, String text, byte type) {
		if(TerrainMidlet.account != null && TerrainMidlet.account.userName != null) {
			text = FontBank.replace(text, "@username", TerrainMidlet.account.userName);
		}

		InputAction input = new InputAction(this, type, text);
		GameView.dialog.setup(title, new ActionCommand("OK", input), new ActionCommand("", input), new ActionCommand(Strings.closeText(), new CloseScreenAction(this)));
		GameView.overlay = GameView.dialog;
	}

	public final void showStatus(String text) {
		GameView.showMessage(text);
	}

	public final void setPlayerState(int player, byte state) {
		GameView.hideDialog();
		GameView.iconSet.setState(player, state);
	}

	/**
	 * After this, getInstance returns null until cinitclone runs again, and the next fetch is
	 * allowed.
	 */
	public static void clears() {
		instance = null;
		serverLoaded = false;
	}

	static {
		// Registers the class under id 7, then creates the instance.
		Static.regClass(7);
		cinitclone();
	}
}
