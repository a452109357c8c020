/*
 * Background loop that reads framed packets from a NetworkConnection while it is open and passes
 * each one to the connection's handler. Each frame is a type byte, a two-byte big-endian length
 * and a body of that length. Once a key packet of type -27 has installed a key, the type, length
 * and body bytes all pass through NetworkConnection.decrypt in arrival order. When the loop ends
 * and the connection is marked closing, the handler is told of a disconnect or a failed connect,
 * and the socket is closed.
 */
package unnamed;

import java.io.IOException;

public final class PacketReader implements Runnable {

    private NetworkConnection connection;

    PacketReader(NetworkConnection net) {
        this.connection = net;
    }

    public final void run() {
        try {
            while (connection.isOpen()) {
                PacketReader reader = this;
                byte packetType = connection.in.readByte();
                // The type byte is decrypted first, then the two length bytes, then the body, each
                // in the order it arrived.
                if (reader.connection.encrypted) {
                    packetType = NetworkConnection.decrypt(reader.connection, packetType);
                }
                
                int packetSize;
                if (reader.connection.encrypted) {
                    int sizeHigh = connection.in.readByte();
                    int sizeLow = connection.in.readByte();
                    // Each decrypted byte is masked with 0xff before shifting so that a negative
                    // byte cannot sign-extend. Bytes 0x01 and 0x2C give a size of 300.
                    packetSize = (NetworkConnection.decrypt(reader.connection, (byte) sizeHigh) & 0xff) << 8
                            | (NetworkConnection.decrypt(reader.connection, (byte) sizeLow) & 0xff);
                    if (packetType == 90) {
                        System.out.println(new StringBuffer().append("cmd 90 size= ").append(packetSize).toString());
                    }
                } else {
                    packetSize = connection.in.readUnsignedShort();
                }

                if (packetType == 90) {
                    System.out.println(new StringBuffer().append("SIZE= ").append(packetSize).toString());
                }

                byte[] buffer = new byte[packetSize];
                int bytesRead = 0;
                int totalRead = 0;
                // read may return fewer bytes than requested, so this loops until the buffer is
                // full or read returns -1 at end of stream.
                while (bytesRead != -1 && totalRead < buffer.length) {
                    bytesRead = reader.connection.in.read(buffer, totalRead, buffer.length - totalRead);
                    if (bytesRead > 0) {
                        totalRead += bytesRead;
                    }
                }

                // A short body throws here, and the outer catch turns that into the end of the
                // loop.
                if (totalRead < buffer.length) {
                    throw new IOException("end of stream");
                }

                // The received-byte counter grows by the body length plus 5 for each packet.
                reader.connection.bytesRead += totalRead + 5;

                if (reader.connection.encrypted) {
                    // decrypt body
                    for (int k = 0; k < buffer.length; k++) {
                        buffer[k] = NetworkConnection.decrypt(reader.connection, buffer[k]);
                    }
                }

                Packet packet = new Packet(packetType, buffer);
                try {
                    // A type -27 packet installs the key here and is never passed to the handler.
                    if (packet.type == -27) {
                        handleKeyExchange(packet);
                    } else {
                        connection.handler.handleMessage(packet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception er) {
        }

        // Any read failure, including end of stream, ends the loop silently. The cleanup below
        // runs only when the connection's closing flag is set.
        if (connection.closing) {
            if (connection.handler != null) {
                // If more than 500 ms have passed since connection.lastTime, the drop counts as a
                // disconnect. Otherwise it counts as a failed connection.
                if (System.currentTimeMillis() - connection.lastTime > 500L) {
                    connection.handler.onDisconnect();
                } else {
                    connection.handler.onConnectFail();
                }
            }
            if (NetworkConnection.socket(connection) != null) {
                NetworkConnection.closeSocket(connection);
            }
        }
    }

    /**
     * The key packet body is a length byte followed by that many key bytes. A length of 0 leaves
     * an empty key and still turns encryption on. A negative length makes new byte[] throw, and
     * the caller's catch prints the error.
     */
    private void handleKeyExchange(Packet packet) throws IOException {
        int keyIndex = packet.input().readByte();
        connection.key = new byte[keyIndex];
        for (int idx = 0; idx < connection.key.length; idx++) {
            connection.key[idx] = packet.input().readByte();
        }

        // each key byte is chained with the one before it
        for (int idx = 0; idx < connection.key.length - 1; idx++) {
            // Chaining runs forward using the previous byte after it has been updated, so key[2]
            // ends up as the XOR of the first three received bytes.
            connection.key[idx + 1] = (byte) (connection.key[idx + 1] ^ connection.key[idx]);
        }

        // Every frame read after this point goes through decrypt.
        connection.encrypted = true;
    }
}
