/*
 * Plain data holder that pairs a short id with a byte array payload.
 */
package unnamed;

public final class DataBlock {
	public short id;
	public byte[] data;
}
