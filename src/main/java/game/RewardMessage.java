/*
 * Holds a reward notice and builds its Vietnamese text from type. Type 0 gives an item count with
 * the name from UnitCard.names at subType, and type 1 an amount with the ~ suffix the menu uses
 * for money. Type 2 gives experience points and type 3 a better-luck-next-time line. Any other
 * type leaves message null.
 */
package game;

public final class RewardMessage {

   byte type;

   byte subType;

   int count;

   public String message;

   public RewardMessage(byte type, byte subType, int count) {
      super();
      this.type = type;
      this.subType = subType;
      this.count = count;
      if (type == 0) {
         this.message = new StringBuffer(String.valueOf("Xin ch")).append("úc mừng, phần thưởng của bạn là ").append(count).append(" item ").append(UnitCard.names[subType]).append(".").toString();
      }

      if (type == 1) {
         this.message = new StringBuffer(String.valueOf("Xin ch")).append("úc mừng, phần thưởng của bạn là ").append(count).append("~.").toString();
      }

      if (type == 2) {
         this.message = new StringBuffer(String.valueOf("Xin ch")).append("úc mừng, phần thưởng của bạn là ").append(count).append("XP.").toString();
      }

      if (type == 3) {
         this.message = "Ch\u00fac b\u1ea1n may m\u1eafn l\u1ea7n sau";
      }

   }
}
