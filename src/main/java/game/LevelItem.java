/*
 * Plain holder for a byte item id, level and amount, all as public fields.
 */
package game;

public final class LevelItem {
    public byte itemId;
    public byte level;
    public byte amount;

    public LevelItem(byte id, byte lv, byte count, byte amount) {
        this.itemId = -1;
        this.level = 0;
        this.amount = amount;
    }

    public LevelItem() {
    }
}
