/*
 * Runnable that waits 20 seconds and then checks whether the connection still reports connected.
 * If it does, the runnable closes the socket, sets the static timedOut flag, clears connected and
 * closing, and reports a connect failure to the handler.
 */
package unnamed;

import javax.microedition.io.Connection;

public final class TimeoutWatchdog implements Runnable {

    private Connector connection;

    TimeoutWatchdog(Connector net) {
        this.connection = net;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ex) {
        }

        // A connection that reports disconnected by the end of the wait is left untouched.
        if (connection.connection.connected) {
            try {
                ((Connection) NetworkConnection.socket(connection.connection)).close();
            } catch (Exception ex) {
            }

            System.out.println("TIMEOUT");
            NetworkConnection.timedOut = true;
            connection.connection.connected = false;
            // With closing cleared, PacketReader skips its own disconnect report and socket close
            // when its loop ends on this closed connection.
            connection.connection.closing = false;
            connection.connection.handler.onConnectFail();
        }
    }
}
