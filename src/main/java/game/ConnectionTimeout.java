/*
 * Acts as a watchdog for a connect attempt. After sleeping 20 seconds, if the session is still
 * connecting, it closes the connection, sets Session2.ready and clears the connecting and
 * connected flags. It then reports onConnectFailed to the session's handler.
 */
package game;

import javax.microedition.io.Connection;

public final class ConnectionTimeout implements Runnable {

    private ConnectTask owner;

    ConnectionTimeout(ConnectTask owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ex) {}
        if (this.owner.session.connecting) {
            try {
                ((Connection)Session2.connectionOf(this.owner.session)).close();
            } catch (Exception ex) {}
            // This is reached even when close throws, because that failure is ignored, so the
            // flags are still reset and the handler is still told.
            System.out.println("TIMEOUT");
            Session2.ready = true;
            this.owner.session.connecting = false;
            this.owner.session.connected = false;
            this.owner.session.handler.onConnectFailed();
        }
    }
}
