/*
 * Wraps a packet's type byte and its payload in byte-array streams. The constructors that take
 * only a type build an output buffer, which callers write through getOutput and collect with
 * toByteArray. The constructor that takes data builds an input buffer, read through getInput. The
 * no-argument form has neither stream.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketBuffer {

    private ByteArrayOutputStream byteOut;
    private DataOutputStream dataOut;
    private ByteArrayInputStream byteIn;
    private DataInputStream dataIn;
    public byte type;

    /**
     * The int is truncated to a byte, so 300 becomes 44.
     */
    public PacketBuffer(int type) {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
        this.type = (byte)type;
        this.byteOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.byteOut);
    }

    public PacketBuffer() {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
    }

    public PacketBuffer(byte type) {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
        this.type = type;
        this.byteOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.byteOut);
    }

    public PacketBuffer(byte type, byte[] data) {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
        this.type = type;
        this.byteIn = new ByteArrayInputStream(data);
        this.dataIn = new DataInputStream(this.byteIn);
    }

    /**
     * This is only valid for buffers built for writing; otherwise byteOut is null and this throws
     * NullPointerException.
     */
    public final byte[] toByteArray() {
        return this.byteOut.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.dataIn;
    }

    public final DataOutputStream getOutput() {
        return this.dataOut;
    }

    /**
     * Closes whichever streams this buffer has, and swallows any IOException.
     */
    public final void close() {
        try {
            if (this.dataIn != null) {
                this.dataIn.close();
            }
            if (this.dataOut != null) {
                this.dataOut.close();
            }
        } catch (IOException e) {
            return;
        }
    }
}
