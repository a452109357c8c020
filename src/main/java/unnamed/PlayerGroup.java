/*
 * Pairs a kind byte with a members vector that the constructor leaves null.
 */
package unnamed;

import java.util.Vector;

public final class PlayerGroup {
	public byte kind;
	public Vector members;

	public PlayerGroup(byte kind) {
		this.kind = kind;
	}
}
