/*
 * Runs a Session2's receive loop. Each packet is a type byte, a two-byte size and a payload,
 * decrypted once a handshake has set the key and then passed to the session's handler. When the
 * stream ends or fails, the loop exits and the handler is told the session was lost or never came
 * up.
 */
package game;

import java.io.IOException;

public final class PacketReader implements Runnable {

    private Session2 owner;

    PacketReader(Session2 owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            while (this.owner.isOpen()) {
                int size;
                byte packetType = this.owner.input.readByte();
                if (this.owner.encrypted) {
                    packetType = Session2.decrypt(this.owner, packetType);
                }
                // READ SIZE
                if (this.owner.encrypted) {
                    final byte local = this.owner.input.readByte();
                    final byte local2 = this.owner.input.readByte();
                    // Both size bytes are decrypted, masked to 0-255 and joined high byte first,
                    // so decrypted bytes 0x01 and 0x2C give 300.
                    size = ((Session2.decrypt(this.owner, local) & 0xFF) << 8) | (Session2.decrypt(this.owner, local2) & 0xFF);
                    if (packetType == 90) {
                        System.out.println(new StringBuffer().append("cmd 90 size= ").append(size).toString());
                    }
                }
                else {
                    // Without encryption, the size is a plain big-endian unsigned short from 0 to
                    // 65535.
                    size = this.owner.input.readUnsignedShort();
                }
                if (packetType == 90) {
                    System.out.println(new StringBuffer().append("SIZE= ").append(size).toString());
                }
                // END READ SIZE
                final byte[] data = new byte[size];
                int read = 0;
                int r = 0;
                // read may return fewer bytes than asked, so this keeps reading until the payload
                // is full or the stream reports end with -1.
                while (r != -1 && read < size) {
                    r = this.owner.input.read(data, read, size - read);
                    if (r > 0) {
                        read += r;
                    }
                }
                // A short payload means the stream ended mid-packet, and leaving the loop sends
                // control to the disconnect handling below.
                if (read < size) {
                    break;
                }
                final Session2 owner = this.owner;
                owner.bytesRead += read + 5;
                if (this.owner.encrypted) {
                    for (int i = 0; i < data.length; ++i) {
                        data[i] = Session2.decrypt(this.owner, data[i]);
                    }
                }
                final PacketBuffer packet = new PacketBuffer(packetType, data);
                // A failure while handling one packet is printed and the loop moves on to the
                // next, so only stream errors end the session.
                try {
                    if (packet.type == -27) {
                        this.readHandshake(packet);
                    }
                    else {
                        this.owner.handler.handleMessage(packet);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex3) {}
        // Control reaches here after a short read and after a read error, which the outer catch
        // swallows. More than 500 ms since lastTime counts as a disconnect; anything sooner counts
        // as a failed connect.
        if (this.owner.connected) {
            if (this.owner.handler != null) {
                if (System.currentTimeMillis() - this.owner.lastTime > 500L) {
                    this.owner.handler.onDisconnected();
                }
                else {
                    this.owner.handler.onConnectFailed();
                }
            }
            if (Session2.connectionOf(this.owner) != null) {
                Session2.closeConnection(this.owner);
            }
        }
    }

    /**
     * Reads a length byte and then that many key bytes. It turns the key into a running XOR, each
     * byte XORed with the already updated byte before it, so [1, 2, 4] becomes [1, 3, 7]. Because
     * encrypted is set last, this packet is read in plain form and later packets are decrypted.
     */
    private void readHandshake(final PacketBuffer packet) throws IOException {
        final byte size = packet.getInput().readByte();
        this.owner.key = new byte[size];
        for (int i = 0; i < size; ++i) {
            this.owner.key[i] = packet.getInput().readByte();
        }
        for (int i = 0; i < this.owner.key.length - 1; ++i) {
            final byte[] key = this.owner.key;
            final int n = i + 1;
            key[n] ^= this.owner.key[i];
        }
        this.owner.encrypted = true;
    }
}
