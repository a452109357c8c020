/*
 * Public-field data holder for one level entry, with no methods of its own.
 */
package unnamed;

public final class LevelInfo {
   public byte kind;
   public int score;
   public boolean locked;
   public byte stars;
   public byte minX;
   public byte minY;
   public String title;
}
