package game;

public final class LevelRecord {
    public byte[] data;
    public byte completed;
    public short first;
    public short second;
    public short fifth;
    public short fourth;
    public short third;
    private short[] values;
    
    public LevelRecord(byte[] bytes, byte b, short[] array) {
        this.values = new short[5];
        this.data = bytes;
        this.completed = b;
        this.values = array;
        this.first = this.values[0];
        this.third = this.values[2];
        this.second = this.values[1];
        this.fifth = this.values[4];
        this.fourth = this.values[3];
    }
}
