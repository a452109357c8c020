/*
 * Message container that works in one of two modes. The type-only constructors create an outgoing
 * packet: its body is written through output() and collected by toBytes(). The type-and-data
 * constructor wraps a received body, which is read through input(). Only the streams for the
 * chosen mode are created and the rest stay null, so output() returns null on an incoming packet
 * and input() returns null on an outgoing one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

    public byte type;
    private ByteArrayOutputStream outBytes = null;
    private DataOutputStream outStream = null;
    private ByteArrayInputStream inBytes = null;
    private DataInputStream inStream = null;

    public Packet(int packetType) {
        // The int is narrowed to a byte, so a value of 229 is stored as -27.
        this.type = (byte) packetType;
        outBytes = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBytes);
    }

    /**
     * Leaves type at 0 and every stream null, so neither input, output nor toBytes is usable.
     */
    public Packet() {
    }

    public Packet(byte packetType) {
        this.type = packetType;
        outBytes = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBytes);
    }

    public Packet(byte packetType, byte[] data) {
        this.type = packetType;
        inBytes = new ByteArrayInputStream(data);
        inStream = new DataInputStream(inBytes);
    }

    /**
     * Returns everything written so far through output().
     */
    public final byte[] toBytes() {
        return outBytes.toByteArray();
    }

    public final DataInputStream input() {
        return inStream;
    }

    public final DataOutputStream output() {
        return outStream;
    }

    /**
     * Closes whichever streams exist. An IOException stops the method quietly.
     */
    public final void close() {
        try {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream == null) {
                return;
            }
            outStream.close();
        } catch (IOException e) {
            return;
        }
    }
}
