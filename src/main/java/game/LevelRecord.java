/*
 * Holds a level's raw bytes and id, and unpacks five shorts into named fields by position.
 */
package game;

public final class LevelRecord {
    public byte[] data;
    public byte levelId;
    public short resourceKind;
    public short speed;
    public short tint;
    public short surfaceOffset;
    public short towerKind;
    private short[] values;
    
    public LevelRecord(byte[] bytes, byte b, short[] array) {
        this.values = new short[5];
        this.data = bytes;
        this.levelId = b;
        // The caller's array replaces the one just allocated, so it must hold at least five
        // entries.
        this.values = array;
        this.resourceKind = this.values[0];
        this.towerKind = this.values[2];
        this.speed = this.values[1];
        this.tint = this.values[4];
        this.surfaceOffset = this.values[3];
    }
}
