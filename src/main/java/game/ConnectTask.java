/*
 * Opens the game socket for Session2.connect on a thread of its own. The session counts as
 * connecting from the moment the task is made until the socket is open, and ConnectionTimeout
 * gives up on it after 20 s. Once the socket is open its streams go to the session, lastTime is
 * stamped (PacketReader takes a loss within 500 ms of it for a failed connect), the session is
 * marked connected, the reader and sender threads start and Sync.onConnected runs. A socket that
 * cannot be opened closes the session and goes to Sync.onConnectFailed, unless the watchdog has
 * already reported the failure.
 */
package game;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

final class ConnectTask implements Runnable {

    Session2 session;
    private String url;

    ConnectTask(Session2 session, String url) {
        this.session = session;
        this.url = url;
        // set before the thread starts, so a second connect() call meanwhile does nothing
        session.connecting = true;
    }

    public final void run() {
        new Thread(new ConnectionTimeout(this)).start();
        try {
            SocketConnection socket = (SocketConnection) Connector.open(this.url);
            if (!this.session.connecting) {
                // the watchdog has already closed this attempt and reported it
                socket.close();
                return;
            }
            Session2.setSocket(this.session, socket);
            Session2.setOutput(this.session, socket.openDataOutputStream());
            this.session.input = socket.openDataInputStream();
            this.session.lastTime = System.currentTimeMillis();
            this.session.connected = true;
            this.session.connecting = false;
            this.session.readThread = new Thread(new PacketReader(this.session));
            this.session.readThread.start();
            new Thread(Session2.getSender(this.session)).start();
            if (this.session.handler != null) {
                this.session.handler.onConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.session.connecting) {
                Session2.closeConnection(this.session);
                if (this.session.handler != null) {
                    this.session.handler.onConnectFailed();
                }
            }
        }
    }
}
