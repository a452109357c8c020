package game;

import javax.microedition.io.Connection;

public final class ConnectionTimeout implements Runnable {

    private ConnectionHolder owner;

    ConnectionTimeout(ConnectionHolder owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ex) {}
        if (this.owner.session.open) {
            try {
                ((Connection)Session2.connectionOf(this.owner.session)).close();
            } catch (Exception ex) {}
            System.out.println("TIMEOUT");
            Session2.timedOut = true;
            this.owner.session.open = false;
            this.owner.session.active = false;
            this.owner.session.handler.onConnectFailed();
        }
    }
}
