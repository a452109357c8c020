/*
 * Static helpers shared across the game: integer trigonometry in whole degrees with results scaled
 * by 1024, random numbers, rectangle tests, an integer square root, big-endian reads, image and
 * jar-resource loading, and one-record RecordStore save and load. cinitclone builds the generator
 * and the sine table and loads two icons. init must then derive the cosine and tangent tables from
 * the sine table before cos or atan2 are used. clears drops all of this state.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Log {
   /**
    * Shared generator behind randomRange and randomInt. It is null after clears until cinitclone
    * runs again.
    */
   public static Random random;
   private static short[] sinTable;
   /**
    * Filled by init. cosTable[a] is sinTable[90 - a], and tanTable[a] is sine over cosine scaled
    * by 1024, with Integer.MAX_VALUE at 90 degrees.
    */
   private static short[] cosTable;
   private static int[] tanTable;
   public static Image iconMenu;
   public static Image iconCam;
   public static ResourceArchive imageLoader;

   static {
      Static.regClass(39);
      cinitclone();
   }

   public static void cinitclone() {
      random = new Random();
      // sine of 0..90 degrees, scaled by 1024
      short[] table = new short[91];
      // Entry 0 keeps the array default of 0.
      table[1] = 18;
      table[2] = 36;
      table[3] = 54;
      table[4] = 71;
      table[5] = 89;
      table[6] = 107;
      table[7] = 125;
      table[8] = 143;
      table[9] = 160;
      table[10] = 178;
      table[11] = 195;
      table[12] = 213;
      table[13] = 230;
      table[14] = 248;
      table[15] = 265;
      table[16] = 282;
      table[17] = 299;
      table[18] = 316;
      table[19] = 333;
      table[20] = 350;
      table[21] = 367;
      table[22] = 384;
      table[23] = 400;
      table[24] = 416;
      table[25] = 433;
      table[26] = 449;
      table[27] = 465;
      table[28] = 481;
      table[29] = 496;
      table[30] = 512;
      table[31] = 527;
      table[32] = 543;
      table[33] = 558;
      table[34] = 573;
      table[35] = 587;
      table[36] = 602;
      table[37] = 616;
      table[38] = 630;
      table[39] = 644;
      table[40] = 658;
      table[41] = 672;
      table[42] = 685;
      table[43] = 698;
      table[44] = 711;
      table[45] = 724;
      table[46] = 737;
      table[47] = 749;
      table[48] = 761;
      table[49] = 773;
      table[50] = 784;
      table[51] = 796;
      table[52] = 807;
      table[53] = 818;
      table[54] = 828;
      table[55] = 839;
      table[56] = 849;
      table[57] = 859;
      table[58] = 868;
      table[59] = 878;
      table[60] = 887;
      table[61] = 896;
      table[62] = 904;
      table[63] = 912;
      table[64] = 920;
      table[65] = 928;
      table[66] = 935;
      table[67] = 943;
      table[68] = 949;
      table[69] = 956;
      table[70] = 962;
      table[71] = 968;
      table[72] = 974;
      table[73] = 979;
      table[74] = 984;
      table[75] = 989;
      table[76] = 994;
      table[77] = 998;
      table[78] = 1002;
      table[79] = 1005;
      table[80] = 1008;
      table[81] = 1011;
      table[82] = 1014;
      table[83] = 1016;
      table[84] = 1018;
      table[85] = 1020;
      table[86] = 1022;
      table[87] = 1023;
      table[88] = 1023;
      table[89] = 1024;
      table[90] = 1024;
      sinTable = table;

      // If an icon fails to load, the trace is printed and that field stays null; when iconMenu
      // fails, iconCam is not attempted.
      try {
         iconMenu = Image.createImage("/iconmenu.png");
         iconCam = Image.createImage("/iconcam.png");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Must run after cinitclone because it reads sinTable. At 45 degrees both tables hold 724, so
    * tanTable[45] = (724 << 10) / 724 = 1024.
    */
   public static void init() {
      cosTable = new short[91];
      tanTable = new int[91];

      for (int angle = 0; angle <= 90; angle++) {
         cosTable[angle] = sinTable[90 - angle];
         // Only angle 90 hits this branch, because sinTable[0] is the table's only zero entry.
         if (cosTable[angle] == 0) {
            tanTable[angle] = Integer.MAX_VALUE;
         } else {
            tanTable[angle] = (sinTable[angle] << 10) / cosTable[angle];
         }
      }
   }

   /**
    * Any exception from createImage is swallowed. The caller gets null, and a message is printed
    * to the console.
    */
   public static final Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
      }

      if (image == null) {
         System.out.println("Load image '" + path + "': ERROR!!!");
      }

      return image;
   }

   /**
    * Maps each quadrant back onto the 0..90 table by mirroring and sign. For example, sin(150) =
    * sinTable[30] = 512 and sin(210) = -sinTable[30] = -512.
    */
   public static final int sin(int angle) {
      angle = normalizeAngle(angle);
      if (angle >= 0 && angle < 90) {
         return sinTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return sinTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270 ? -sinTable[angle - 180] : -sinTable[360 - angle];
      }
   }

   /**
    * Needs init. cos(120) = -cosTable[60] = -sinTable[30] = -512, and cos(300) = cosTable[60] =
    * 512.
    */
   public static final int cos(int angle) {
      angle = normalizeAngle(angle);
      if (angle >= 0 && angle < 90) {
         return cosTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return -cosTable[180 - angle];
      } else {
         return angle >= 180 && angle < 270 ? -cosTable[angle - 180] : cosTable[360 - angle];
      }
   }

   /**
    * Takes (x, y) and returns whole degrees from 0 to 360, measured from +x toward +y. It scans
    * tanTable for the first angle whose tangent reaches |y / x| scaled by 1024, rounding up to the
    * next degree. For example, atan2(1, 1) gives a ratio of 1024 and stops at 45, and atan2(-1, 1)
    * becomes 180 - 45 = 135.
    */
   public static final int atan2(int x, int y) {
      if (x != 0) {
         int ratio = Math.abs((y << 10) / x);
         int angle = 0;

         for (int i = 0; i <= 90; i++) {
            if (tanTable[i] >= ratio) {
               angle = i;
               break;
            }
         }

         if (y >= 0 && x < 0) {
            angle = 180 - angle;
         }

         if (y < 0 && x < 0) {
            angle += 180;
         }

         if (y < 0 && x >= 0) {
            angle = 360 - angle;
         }

         return angle;
      } else {
         // On the y axis, a positive y gives 90 and any other y, zero included, gives 270.
         return y > 0 ? 90 : 270;
      }
   }

   /**
    * Corrects by at most one turn, so only inputs from -360 to 719 land in 0..359. For example,
    * 450 becomes 90 and -30 becomes 330.
    */
   public static final int normalizeAngle(int angle) {
      if (angle >= 360) {
         angle -= 360;
      }

      if (angle < 0) {
         angle += 360;
      }

      return angle;
   }

   /**
    * Returns min up to max - 1. max must exceed min, because nextInt with a bound of zero or less
    * throws.
    */
   public static int randomRange(int min, int max) {
      return min + random.nextInt(max - min);
   }

   /**
    * The remainder keeps the sign of nextInt(), so randomInt(3) can return anything from -2 to 2.
    */
   public static int randomInt(int modulus) {
      return random.nextInt() % modulus;
   }

   /**
    * True when the top (alpha) byte of the colour is non-zero. The signed shift makes any value
    * with the high bit set count as well.
    */
   public static boolean isOpaque(int color) {
      return (color >> 24 != 0 ? 1 : 0) != 0;
   }

   /**
    * Right and bottom edges are excluded: with x 0 and w 10, px 9 is inside and px 10 is not.
    */
   public static boolean pointInRect(int px, int py, int x, int y, int w, int h) {
      return px >= x && px < x + w && py >= y && py < y + h;
   }

   /**
    * Edges are inclusive, so boxes that only touch count as overlapping: a 10-wide box at x 0
    * overlaps one starting at x 10.
    */
   public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
   }

   /**
    * Newton-style iteration from half the value. For 100 the estimates run 50, 26, 14, 10, 10, and
    * it stops at 10 once two estimates differ by at most one.
    */
   public static int sqrt(int value) {
      if (value <= 0) {
         return 0;
      } else {
         int estimate = (value + 1) / 2;

         int previous;
         do {
            previous = estimate;
            estimate = estimate / 2 + value / (estimate * 2);
         } while (Math.abs(previous - estimate) > 1);

         return estimate;
      }
   }

   // A resource of the jar read to its end (a single read of available() bytes may return fewer);
   // null when there is no such resource.
   public static final byte[] readResource(String path) throws IOException {
      InputStream in = Log.class.getResourceAsStream(path);
      if (in == null) {
         return null;
      }
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         int n;
         while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
         }
         return bytes.toByteArray();
      } finally {
         // Runs on both the normal and the exception path.
         in.close();
      }
   }

   /**
    * Reads record 1, the one writeRecord keeps. The store is opened without creating it, so a
    * missing store, like any other failure, prints a message and returns null. The store is closed
    * either way.
    */
   public static final byte[] readBytes(String name) {
      RecordStore store = null;
      try {
         byte[] record = (store = RecordStore.openRecordStore(name, false)).getRecord(1);
         return record;
      } catch (Exception e) {
         System.out.println("rms '" + name + "' not found!");
         return null;
      } finally {
         close(store);
      }
   }

   /**
    * Keeps only the low 8 bits of value, and any failure is ignored.
    */
   public static void writeByte(String name, int value) {
      try {
         byte[] data = new byte[]{(byte)value};
         writeRecord(data, name);
      } catch (Exception e) {
      }
   }

   /**
    * Returns the stored byte sign-extended, so 200 written by writeByte reads back as -56, and 255
    * reads back as -1, the same value returned for a missing store.
    */
   public static int readValue(String name) {
      byte[] data = readBytes(name);
      if (data == null) {
         return -1;
      } else {
         return data[0];
      }
   }

   /**
    * Keeps one record per store. The first save adds it, which is record 1 in a fresh store, and
    * later saves overwrite record 1. Errors only print a message.
    */
   public static final void writeRecord(byte[] data, String name) {
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore(name, true);
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
      } catch (Exception e) {
         System.out.println("save rms '" + name + "' error!");
      } finally {
         close(store);
      }
   }

   private static void close(RecordStore store) {
      if (store != null) {
         try {
            store.closeRecordStore();
         } catch (Exception e) {
         }
      }
   }

   /**
    * Big-endian unsigned 16 bits from offset and offset + 1, so bytes 1 and 255 give 511.
    */
   public static final int readShort(int offset, byte[] data) {
      return (data[offset] & 255) << 8 | data[offset + 1] & 255;
   }

   /**
    * Mutates and returns the same point, using x as a position and y as a step of 1 or -1. With
    * limit 3 and x at 0 stepping -1, x runs -1 to -4 and then turns. It climbs until it passes 5,
    * at 6, and turns back.
    */
   public static Vector2 bounce(Vector2 point, int limit) {
      point.x += point.y;
      if (point.y == -1 && Math.abs(point.x) > limit) {
         point.y = -point.y;
      }

      if (point.y == 1 && point.x > 5) {
         point.y = -point.y;
      }

      return point;
   }

   // groups thousands with dots, e.g. 1234567 -> 1.234.567
   public static String rankText(int value) {
      String text = "";
      // Allows one pass per possible group, but the loop normally ends at the break once value
      // drops below 1000.
      int groups = value / 1000 + 1;

      for (int i = 0; i < groups; i++) {
         if (value < 1000) {
            text = value + text;
            break;
         }

         int group;
         // Inner groups are zero-padded to three digits, so 1000050 becomes .050, then .000, then
         // 1, giving 1.000.050.
         if ((group = value % 1000) == 0) {
            text = ".000" + text;
         } else if (group < 10) {
            text = ".00" + group + text;
         } else if (group < 100) {
            text = ".0" + group + text;
         } else {
            text = "." + group + text;
         }

         value /= 1000;
      }

      return text;
   }

   public static final void d(String message) {
      System.out.println(message);
   }

   /**
    * After this, cinitclone and then init must run again before any trigonometry or random helper
    * is used.
    */
   public static void clears() {
      random = null;
      sinTable = null;
      cosTable = null;
      tanTable = null;
      iconMenu = null;
      iconCam = null;
      imageLoader = null;
   }
}
