/*
 * Outgoing queue of Session2. send() only queues the packet, so packets queued before the socket
 * is open (the ones LoginScreen sends right after connect) wait for it. ConnectTask starts run()
 * on its own thread once the session is connected; it writes the queued packets one at a time
 * through Session2.writePacket, oldest first, and ends when the session is no longer connected.
 */
package game;

import java.util.Vector;

public final class PacketSender implements Runnable {

    private final Session2 session;
    private final Vector queue = new Vector();

    PacketSender(Session2 session) {
        this.session = session;
    }

    public final void send(PacketBuffer packet) {
        synchronized (this.queue) {
            this.queue.addElement(packet);
            this.queue.notify();
        }
    }

    public final void run() {
        while (this.session.connected) {
            PacketBuffer packet = null;
            synchronized (this.queue) {
                if (this.queue.size() == 0) {
                    try {
                        this.queue.wait(50L);
                    } catch (InterruptedException e) {
                    }
                } else {
                    packet = (PacketBuffer) this.queue.elementAt(0);
                    this.queue.removeElementAt(0);
                }
            }
            if (packet != null) {
                Session2.writePacket(this.session, packet);
            }
        }
    }
}
