/*
 * Pairs a kind byte with an entries Vector, which the constructor leaves null.
 */
package game;

import java.util.Vector;

public final class PlayerSlot {
    public byte kind;
    public Vector entries;

    public PlayerSlot(byte kind) {
        this.kind = kind;
    }
}
