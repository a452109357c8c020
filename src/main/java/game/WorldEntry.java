/*
 * Holds a kind code given at construction, plus an entries vector and a short count.
 */
package game;

import java.util.Vector;

public final class WorldEntry {
  public byte kind;
  
  public Vector entries;
  
  public short count;
  
  public WorldEntry(byte kind) {
    this.kind = kind;
  }
}
