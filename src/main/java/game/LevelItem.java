/*
 * Plain holder for a room's byte number, state and group, all as public fields.
 */
package game;

public final class LevelItem {
    public byte number;
    public byte state;
    public byte group;

    public LevelItem(byte id, byte lv, byte count, byte amount) {
        this.number = -1;
        this.state = 0;
        this.group = amount;
    }

    public LevelItem() {
    }
}
