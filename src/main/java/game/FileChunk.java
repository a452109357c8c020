/*
 * Plain data holder pairing a short code with a byte payload.
 */
package game;

public final class FileChunk {

    public short code;
    public byte[] payload;
}
