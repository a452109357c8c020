package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import javax.microedition.io.Connector;

public final class ServerLink {
    /**
     * Becomes true only after Session2.connect returns normally; clears sets it back to false.
     */
    private static boolean connected;
    /**
     * Returns the raw endpoint text that connectToServer stored under this record key, or null
     * when no record exists.
     */
    public static String readSavedIp() {
        byte[] data = Log.readBytes("vtTLIP");
        if (data == null) {
            return null;
        }
        return new String(data);
    }

    // Fetches the server address, caches it in the record store and opens the socket session.
    public final void connectToServer() {
        if (!connected) {
            HttpConnection connection = null;
            InputStream stream = null;
            // Any exception not caught below still passes through the finally block, so the stream
            // and the connection are always closed.
            try {
                String url = "http://servers.example/srvip/army2.txt";
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "//text plain");
                connection.setRequestProperty("Connection", "close");
                if (connection.getResponseCode() == 200) {
                    String endpoint = "";
                    stream = connection.openInputStream();
                    // getLength gives -1 when the server sends no length; then endpoint stays
                    // empty, no colon is found and the parsing below throws.
                    int size = (int) connection.getLength();
                    if (size != -1) {
                        byte[] buffer = new byte[size];
                        int off = 0;
                        // read may return fewer bytes than asked, so this loops until size bytes
                        // arrive or the stream ends; off then holds the number of bytes actually
                        // read.
                        while (off < size) {
                            int n = stream.read(buffer, off, size - off);
                            if (n == -1) {
                                break;
                            }
                            off += n;
                        }
                        endpoint = new String(buffer, 0, off);
                    }
                    // The text is saved before it is parsed, so a value that fails to parse is
                    // still cached for readSavedIp.
                    Log.writeRecord(endpoint.getBytes(), "vtTLIP");
                    int colon = endpoint.indexOf(":");
                    String host = endpoint.substring(0, colon);
                    int port = Integer.parseInt(endpoint.substring(colon + 1).trim());
                    endpoint = new StringBuffer("socket://").append(host).append(":").append(port).toString();
                    Session2.instance().connect(endpoint);
                    // The return skips the failure message that follows the try block.
                    connected = true;
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Reached whenever the success branch did not return: a non-200 reply, a caught exception,
        // or connected already being true.
        GameCanvas.showMessage(Strings.connectFailed());
    }

    public final void showRetry() {
        GameCanvas.showCancelDialog(Strings.retryPrompt());
    }

    public final void refreshScreen() {
        // Only when another scene is active is the reconnect message shown and the scene switched
        // back to the menu.
        if (GameCanvas.currentScene != GameCanvas.menuScene) {
            GameCanvas.showMessage(Strings.reconnected());
            GameCanvas.currentScene = GameCanvas.menuScene;
        }
    }

    public final void showMessage(String msg) {
        GameCanvas.showMessage(msg);
    }

    public final void saveCredentials() {
        // A rememberState of 1 stores both fields under the record names used for saved login
        // data; any other value overwrites them with empty strings. The in-memory username is set
        // either way.
        if (LoginScreen.rememberState == 1) {
            TerrainMidlet.player.username = GameCanvas.menuScene.userField.getText();
            AvatarStore.save("caroun", GameCanvas.menuScene.userField.getText());
            AvatarStore.save("caropass", GameCanvas.menuScene.passwordField.getText());
        } else {
            TerrainMidlet.player.username = GameCanvas.menuScene.userField.getText();
            AvatarStore.save("caroun", "");
            AvatarStore.save("caropass", "");
        }
        GameCanvas.hideDialog();
        // A new MenuScreen replaces dataStore on every call, so showPlayerList, showFriends and
        // showInviteList then attach to this fresh screen.
        GameCanvas.dataStore = new MenuScreen();
        GameCanvas.dataStore.show();
    }

    public final void showConfirm(String msg) {
        // The dialog must be set as overlayScreen after show for it to take over the display; the
        // other dialog methods follow the same order.
        GameCanvas.dialog.show(msg, null, new Button("OK", new CloseDialogAction(this)), null);
        GameCanvas.overlayScreen = GameCanvas.dialog;
    }

    public final void setPlayerState(int id, boolean flag) {
        // The dialog is hidden only when the change concerns the local player; iconStore is
        // updated for every id.
        if (id == TerrainMidlet.player.id) {
            GameCanvas.hideDialog();
        }
        GameCanvas.iconStore.setPlayerState(id, flag);
    }

    public final void sendChat(String text, int id) {
        // Chat reaches at most one place: the icon store when it is open, otherwise the map
        // manager when that is open; otherwise the text is dropped.
        if (GameCanvas.iconStore.isOpen()) {
            GameCanvas.iconStore.showChat(id, text, 90);
        } else if (GameCanvas.mapManager.isOpen()) {
            GameCanvas.mapManager.addMessage(id, text);
        }
    }

    public final void removePlayer(int id) {
        GameCanvas.iconStore.removePlayer(id);
        if (id == TerrainMidlet.player.id) {
            // Only the local player's own removal opens a dialog, whose OK runs RemovedAction.
            GameCanvas.dialog.show(Strings.playerLeft(), null, new Button("OK", new RemovedAction(this)), null);
            GameCanvas.overlayScreen = GameCanvas.dialog;
        }
    }

    public final void showPlayerList(int type, Vector players) {
        GameCanvas.hideDialog();
        // The type value is kept in inventory.count before the list is filled and attached to
        // dataStore.
        GameCanvas.inventory.count = type;
        GameCanvas.inventory.setList(1, players);
        GameCanvas.inventory.online = true;
        GameCanvas.inventory.attach(GameCanvas.dataStore);
    }

    public final void sendSms(String text, boolean flag, String keyword, String code) {
        if (!flag) {
            GameCanvas.showMessage(Strings.smsDisabled());
        } else {
            TerrainMidlet.sendSms(new StringBuffer(String.valueOf(keyword)).append(text).append(" ")
                    .append(GameCanvas.menuScene.passwordField.getText()).toString(),
                    new StringBuffer("sms://").append(code).toString(), new PromptCallback(this),
                    new ShowScreenAction(this));
        }
    }

    public final void showFriends(Vector items) {
        GameCanvas.hideDialog();
        GameCanvas.inventory.setList(2, items);
        GameCanvas.inventory.online = true;
        // The list is attached only when iconStore or dataStore is the current scene; from any
        // other scene it is filled but not attached.
        if (GameCanvas.currentScene == GameCanvas.iconStore) {
            GameCanvas.inventory.attach(GameCanvas.iconStore);
        } else if (GameCanvas.currentScene == GameCanvas.dataStore) {
            GameCanvas.inventory.attach(GameCanvas.dataStore);
        }
    }

    public static void showInviteList(Vector items) {
        GameCanvas.hideDialog();
        GameCanvas.inventory.online = true;
        GameCanvas.inventory.setListWithTitle(3, items);
        if (GameCanvas.currentScene == GameCanvas.iconStore) {
            GameCanvas.inventory.attach(GameCanvas.iconStore);
        } else if (GameCanvas.currentScene == GameCanvas.dataStore) {
            GameCanvas.inventory.attach(GameCanvas.dataStore);
        }
    }

    public final void checkOnline(Vector player) {
        // Each entry whose name equals the panel text triggers its own dialog and sendSelectMap
        // call; an empty vector only shows the no-players message.
        if (player.size() > 0) {
            for (int i = 0; i < player.size(); i++) {
                PlayerInfo info = (PlayerInfo) player.elementAt(i);
                if (info.name.equals(GameCanvas.resources.panel.getText())) {
                    GameCanvas.showCancelDialog(new StringBuffer(String.valueOf(Strings.inviteWord())).append(" ").append(info.name).append(" ").append(Strings.inviteSuffix()).toString());
                    Session.getInstance().sendSelectMap(info.id);
                }
            }
        } else {
            GameCanvas.showMessage(Strings.noPlayers());
        }
    }

    public final void handleResult(byte result) {
        // Codes: 0 is success, 2 has its own message, and every other value is failure. A success
        // resets the session only while the inventory is shown in mode 2.
        if (result == 0) {
            GameCanvas.showMessage(Strings.resultOk());
            if (GameCanvas.currentScene == GameCanvas.inventory && GameCanvas.inventory.mode == 2) {
                Session.getInstance().reset();
            }
        } else if (result == 2) {
            GameCanvas.showMessage(Strings.resultFull());
        } else {
            GameCanvas.showMessage(Strings.resultFailed());
        }
    }

    public final void handleStatus(byte status) {
        if (status == 0) {
            GameCanvas.showMessage(Strings.loginOk());
            // On status 0 the session is reset right after the success message.
            Session.getInstance().reset();
        } else {
            GameCanvas.showMessage(Strings.loginFailed());
        }
    }

    public final void insertEntry(ChatMessage msg) {
        // When the player store is not the current scene, the HUD score goes up by one and the HUD
        // is shown.
        if (GameCanvas.currentScene != GameCanvas.playerStore) {
            GameCanvas.hudScene.score++;
            GameCanvas.hudScene.show();
        }
        GameCanvas.playerStore.items.insertElementAt(msg, 0);
        // Rows are 40 pixels and 100 pixels of screen are left out. With 5 messages and a
        // 320-pixel screen, 200 - 220 gives -20, a negative limit while the list still fits.
        GameCanvas.playerStore.maxScroll = GameCanvas.playerStore.items.size() * 40 -
                (GameCanvas.screenHeight - 100);
    }

    public final void loadImage(FileChunk chunk) {
        // The chunk is stored before its avatar is looked up by code; createImage throws
        // IllegalArgumentException if the payload is not a decodable image.
        AvatarStore.save(chunk);
        AvatarStore.getAvatar(chunk.code);
        Image.createImage(chunk.payload, 0, chunk.payload.length);
    }

    public final void showRanking(Vector rankings) {
        GameCanvas.hideDialog();
        GameCanvas.soundManager.setEntries(rankings);
        GameCanvas.soundManager.show();
    }

    public final void sendCommand(String cmd) {
        GameCanvas.context.setText(cmd);
        GameCanvas.context.show();
    }

    public final void showNotice(String msg) {
        GameCanvas.showMessage(msg);
    }

    public final void showInfo(String msg) {
        GameCanvas.showMessage(msg);
    }

    public final void askDownload(String msg, String file) {
        DownloadAction action = new DownloadAction(this, file);
        // The unlabeled middle button shares the download action with the first one.
        GameCanvas.dialog.show(msg, new Button("Download", action), new Button("", action),
                new Button(Strings.cancelLabel(), new CancelAction2(this)));
        GameCanvas.overlayScreen = GameCanvas.dialog;
    }

    public final void askConfirm(String msg, String text, byte type) {
        if (TerrainMidlet.player != null && TerrainMidlet.player.username != null) {
            // "@username" is replaced only when a player and a username are known; otherwise the
            // text keeps the placeholder.
            text = Fonts.replace(text, "@username", TerrainMidlet.player.username);
        }
        SmsAction action = new SmsAction(this, type, text);
        GameCanvas.dialog.show(msg, new Button("OK", action), new Button("", action),
                new Button(Strings.dismissLabel(), new CancelAction2(this)));
        GameCanvas.overlayScreen = GameCanvas.dialog;
    }

    public final void updatePlayerStatus(int id, byte mode) {
        GameCanvas.hideDialog();
        GameCanvas.iconStore.setPlayerMode(id, mode);
    }

    private static ServerLink instance;

    /**
     * Returns null after clears until cinitclone runs again.
     */
    public static ServerLink instance() {
        return instance;
    }

    public static void cinitclone() {
        instance = new ServerLink();
    }

    public static void clears() {
        instance = null;
        // The connected flag is also reset, so the next connectToServer makes a fresh HTTP
        // request.
        connected = false;
    }

    static {
        // The class registers itself with Static under id 7 and creates its instance when it
        // loads.
        Static.regClass(7);
        cinitclone();
    }
}
