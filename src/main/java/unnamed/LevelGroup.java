/*
 * Data holder: a kind byte, an order value and a Vector of items.
 */
package unnamed;

import java.util.Vector;

public final class LevelGroup {
   public byte kind;
   public short order;
   public Vector items;

   public LevelGroup(byte kind) {
      this.kind = kind;
   }
}
