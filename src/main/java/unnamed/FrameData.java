/*
 * Holds raw bytes, a kind code and five short values, copied by index: v0 from 0, v1 from 1, v4
 * from 2, v3 from 3 and v2 from 4, so vals needs five entries.
 */
package unnamed;

public final class FrameData {
    public byte[] data;
    public byte kind;
    public short v0;
    public short v1;
    public short v2;
    public short v3;
    public short v4;
    private short[] values;

    public FrameData(byte[] d, byte k, short[] vals) {
        this.values = new short[5];
        this.data = d;
        this.kind = k;
        this.values = vals;
        this.v0 = this.values[0];
        this.v4 = this.values[2];
        this.v1 = this.values[1];
        this.v2 = this.values[4];
        this.v3 = this.values[3];
    }
}
