/*
 * Plain record of public fields with no behaviour of its own.
 */
package game;

public final class DataEntry {
  public byte type;
  
  public byte state;
  
  public String label;
  
  public int score;
  
  public byte rank;
  
  public boolean locked;
  
  public byte flags;
}
