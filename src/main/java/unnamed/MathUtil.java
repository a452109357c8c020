/*
 * Shared integer helpers: trigonometry on whole degrees with results scaled by 1024, random
 * numbers, rectangle tests, a square root, thousands formatting and single-record RMS storage. The
 * static block runs cinitclone, which creates the random source, fills the sine table and loads
 * two icons. initTables must then be called before cos or atan2, because it derives the cosine and
 * tangent tables from the sine table. clears drops all of this state, after which cinitclone and
 * initTables have to run again before the math helpers work.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MathUtil
{
	public static Random random;
	private static short[] sinTable;
	/**
	 * Cosine table: initTables sets entry i to sinTable[90 - i].
	 */
	private static short[] reverseSinTable;
	/**
	 * Tangent table in the same 1024 scale, filled by initTables; entry 90 holds Integer.MAX_VALUE
	 * because the cosine there is 0.
	 */
	private static int[] tanTable;
	public static Image iconMenu;
	public static Image iconCam;
	public static ImageLoader mainFont;

	static
	{
		Static.regClass(39);
		cinitclone();
	}

	public static void cinitclone()
	{
		random = new Random();

		// sine of 0..90 degrees, scaled by 1024
		sinTable = new short[91];
		// Index 0 keeps the array default of 0.
		sinTable[1] = 18;
		sinTable[2] = 36;
		sinTable[3] = 54;
		sinTable[4] = 71;
		sinTable[5] = 89;
		sinTable[6] = 107;
		sinTable[7] = 125;
		sinTable[8] = 143;
		sinTable[9] = 160;
		sinTable[10] = 178;
		sinTable[11] = 195;
		sinTable[12] = 213;
		sinTable[13] = 230;
		sinTable[14] = 248;
		sinTable[15] = 265;
		sinTable[16] = 282;
		sinTable[17] = 299;
		sinTable[18] = 316;
		sinTable[19] = 333;
		sinTable[20] = 350;
		sinTable[21] = 367;
		sinTable[22] = 384;
		sinTable[23] = 400;
		sinTable[24] = 416;
		sinTable[25] = 433;
		sinTable[26] = 449;
		sinTable[27] = 465;
		sinTable[28] = 481;
		sinTable[29] = 496;
		sinTable[30] = 512;
		sinTable[31] = 527;
		sinTable[32] = 543;
		sinTable[33] = 558;
		sinTable[34] = 573;
		sinTable[35] = 587;
		sinTable[36] = 602;
		sinTable[37] = 616;
		sinTable[38] = 630;
		sinTable[39] = 644;
		sinTable[40] = 658;
		sinTable[41] = 672;
		sinTable[42] = 685;
		sinTable[43] = 698;
		sinTable[44] = 711;
		sinTable[45] = 724;
		sinTable[46] = 737;
		sinTable[47] = 749;
		sinTable[48] = 761;
		sinTable[49] = 773;
		sinTable[50] = 784;
		sinTable[51] = 796;
		sinTable[52] = 807;
		sinTable[53] = 818;
		sinTable[54] = 828;
		sinTable[55] = 839;
		sinTable[56] = 849;
		sinTable[57] = 859;
		sinTable[58] = 868;
		sinTable[59] = 878;
		sinTable[60] = 887;
		sinTable[61] = 896;
		sinTable[62] = 904;
		sinTable[63] = 912;
		sinTable[64] = 920;
		sinTable[65] = 928;
		sinTable[66] = 935;
		sinTable[67] = 943;
		sinTable[68] = 949;
		sinTable[69] = 956;
		sinTable[70] = 962;
		sinTable[71] = 968;
		sinTable[72] = 974;
		sinTable[73] = 979;
		sinTable[74] = 984;
		sinTable[75] = 989;
		sinTable[76] = 994;
		sinTable[77] = 998;
		sinTable[78] = 1002;
		sinTable[79] = 1005;
		sinTable[80] = 1008;
		sinTable[81] = 1011;
		sinTable[82] = 1014;
		sinTable[83] = 1016;
		sinTable[84] = 1018;
		sinTable[85] = 1020;
		sinTable[86] = 1022;
		sinTable[87] = 1023;
		sinTable[88] = 1023;
		sinTable[89] = 1024;
		sinTable[90] = 1024;

		// An IOException only prints its trace; the icon that failed, and the one after it, keep
		// their previous values.
		try
		{
			iconMenu = Image.createImage("/iconmenu.png");
			iconCam = Image.createImage("/iconcam.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void initTables()
	{
		reverseSinTable = new short[91];
		tanTable = new int[91];

		for(int i = 0; i <= 90; ++i)
		{
			reverseSinTable[i] = sinTable[90 - i];
			if(reverseSinTable[i] == 0)
			{
				tanTable[i] = 0x7FFFFFFF;
			}
			else
			{
				// Example: i = 45 gives (724 << 10) / 724 = 1024, which is 1.0 in the 1024 scale.
				tanTable[i] = (sinTable[i] << 10) / reverseSinTable[i];
			}
		}
	}

	public static final Image loadImage(String path)
	{
		Image img;
		img = null;
		try
		{
			img = Image.createImage(path);
		}
		catch(Exception e)
		{
		}

		// Any creation failure leaves img null, so the caller gets null after this error line is
		// printed.
		if(img == null)
		{
			System.out.println(new StringBuffer("Load image '").append(path).append("': ERROR!!!").toString());
		}

		return img;
	}

	public static final int sin(int deg)
	{
		int angle;
		// normalizeAngle folds only one turn, so deg must lie in -360..719.
		angle = normalizeAngle(deg);

		if(angle >= 0 && angle < 90)
		{
			return (int) sinTable[angle];
		}

		if(angle >= 90 && angle < 180)
		{
			// Mirrors around 90: sin(120) reads sinTable[60] = 887, and 90 itself reads
			// sinTable[90] = 1024.
			return (int) sinTable[180 - angle];
		}

		if(angle >= 180 && angle < 270)
		{
			return (int)(-sinTable[angle - 180]);
		}

		// Covers 270..359: sin(300) = -sinTable[60] = -887.
		return (int)(-sinTable[360 - angle]);
	}

	public static final int cos(int deg)
	{
		int angle;
		angle = normalizeAngle(deg);

		if(angle >= 0 && angle < 90)
		{
			// Example: cos(60) = reverseSinTable[60] = sinTable[30] = 512.
			return (int) reverseSinTable[angle];
		}

		if(angle >= 90 && angle < 180)
		{
			// cos(120) = -reverseSinTable[60] = -512; 90 gives -reverseSinTable[90] = 0.
			return (int)(-reverseSinTable[180 - angle]);
		}

		if(angle >= 180 && angle < 270)
		{
			return (int)(-reverseSinTable[angle - 180]);
		}

		return (int) reverseSinTable[360 - angle];
	}

	public static final int atan2(int dx, int dy)
	{
		int result;
		int angle;
		if(dx != 0)
		{
			// Slope |dy/dx| in the 1024 scale; dx = 10, dy = 10 gives 1024.
			result = Math.abs((dy << 10) / dx);
			int candidate = 0;
			for(int i = 0; i <= 90; ++i)
			{
				// Takes the first angle whose tangent reaches the slope, so results round up to a
				// whole degree; the MAX_VALUE entry at 90 catches very steep slopes.
				if(tanTable[i] >= result)
				{
					candidate = i;
					break;
				}
			}
			angle = candidate;
			// Quadrant fix-ups: the base angle 45 becomes 135 for dx = -10, dy = 10, 225 for dx =
			// -10, dy = -10, and 315 for dx = 10, dy = -10.
			if(dy >= 0 && dx < 0)
			{
				angle = 180 - angle;
			}
			if(dy < 0 && dx < 0)
			{
				angle += 180;
			}
			if(dy < 0 && dx >= 0)
			{
				angle = 360 - angle;
			}
		}
		else
		{
			// A zero dx with a zero dy also yields 270.
			angle = dy > 0 ? 90 : 270;
		}

		return angle;
	}

	public static final int normalizeAngle(int a)
	{
		// Only one 360 is added or removed, so inputs outside -360..719 come back outside 0..359.
		if(a >= 360)
		{
			a -= 360;
		}

		if(a < 0)
		{
			a += 360;
		}

		return a;
	}

	public static int randomRange(int min, int max)
	{
		// min is inclusive and max exclusive; Random.nextInt(int) throws IllegalArgumentException
		// unless max is greater than min.
		return min + random.nextInt(max - min);
	}

	public static int randomInt(int ceil)
	{
		// nextInt() may be negative and % keeps the sign, so results range from -(ceil - 1) to
		// ceil - 1; a ceil of 0 throws ArithmeticException.
		return random.nextInt() % ceil;
	}

	public static boolean hasAlpha(int color)
	{
		// Arithmetic shift: true whenever any of the top 8 bits is set, for 0x01000000 as well as
		// for 0x80000000.
		if(color >> 24 != 0)
		{
			return true;
		}

		return false;
	}

	public static boolean inRect(int px, int py, int rx, int ry, int w, int h)
	{
		// Half-open: a point on the right edge (rx + w) or the bottom edge (ry + h) is outside.
		if(px >= rx && px < rx + w && py >= ry && py < ry + h)
		{
			return true;
		}

		return false;
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Edges are inclusive, so rectangles that only touch, with x1 + w1 == x2, count as
		// overlapping.
		if(x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2)
		{
			return true;
		}

		return false;
	}

	public static int sqrt(int x)
	{
		if(x <= 0)
		{
			return 0;
		}

		// Newton iteration that stops once two guesses differ by at most 1; for x = 100 the
		// guesses run 50, 26, 14, 10, 10, giving 10.
		int y = (x + 1) / 2;
		int z;
		do
		{
			z = y;
			y = y / 2 + x / (y * 2);
		}
		while(Math.abs(z - y) > 1);

		return y;
	}

	public static final byte[] readRecord(String name)
	{
		byte[] data;
		RecordStore rms = null;

		try
		{
			// Opens an existing store without creating one and returns its first record; a missing
			// store or any error prints a message and yields null, and finally closes the store on
			// both paths.
			rms = RecordStore.openRecordStore(name, false);
			data = rms.getRecord(1);
			return data;
		}
		catch(Exception e)
		{
			System.out.println(new StringBuffer("rms '").append(name).append("' not found!").toString());
		}
		finally
		{
			if(rms != null)
			{
				try
				{
					rms.closeRecordStore();
				}
				catch(Exception ex)
				{
				}
			}
		}

		return null;
	}

	public static void saveInt(String name, int v)
	{
		try
		{
			// Only the low 8 bits of v are stored and errors are swallowed; readFirstByte
			// sign-extends, so a saved 200 reads back as -56.
			saveRecord(new byte[]
			{
				(byte)v
			}, name);
		}
		catch(Exception e)
		{
		}
	}

	public static int readFirstByte(String name)
	{
		byte[] data;
		data = readRecord(name);
		if(data == null)
		{
			// -1 signals that the record could not be read.
			return -1;
		}

		return (int) data[0];
	}

	public static final void saveRecord(byte[] data, String name)
	{
		RecordStore rms = null;
		try
		{
			// Creates the store if needed; the first save adds the record and later saves
			// overwrite record 1, so each store holds one record.
			rms = RecordStore.openRecordStore(name, true);

			if(rms.getNumRecords() == 0)
			{
				rms.addRecord(data, 0, data.length);
			}
			else
			{
				rms.setRecord(1, data, 0, data.length);
			}

			rms.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println(new StringBuffer("save rms '").append(name).append("' error!").toString());
			if(rms != null)
			{
				try
				{
					rms.closeRecordStore();
				}
				catch(Exception ex)
				{
				}
			}
		}
	}

	public static final int readShort(int idx, byte[] data)
	{
		// Big-endian unsigned 16-bit value from two bytes: 0x01 followed by 0x2C gives 300.
		return (data[idx] & 0xFF) << 8 | data[idx + 1] & 0xFF;
	}

	public static Point oscillate(Point offsetRef, int limit)
	{
		// Reversal happens only while speed is exactly -1 or 1: moving down it turns once the
		// offset passes -limit, moving up once it passes 5, so limit 20 swings between -21 and 6.
		offsetRef.offset += offsetRef.speed;

		if((offsetRef.speed == -1) && Math.abs(offsetRef.offset) > limit)
		{
			offsetRef.speed = -offsetRef.speed;
		}

		if((offsetRef.speed == 1) && (offsetRef.offset > 5))
		{
			offsetRef.speed = -offsetRef.speed;
		}

		return offsetRef;
	}

	public static String formatNumber(int n)
	{
		String result = "";
		// Gives at least one pass per three-digit group; the loop ends through the break once n
		// drops below 1000.
		int count = n / 1000 + 1;

		for(int i = 0; i < count; ++i)
		{
			// 1234567 builds .567, then .234.567, then 1.234.567; 5 stays 5.
			if(n < 1000)
			{
				result = new StringBuffer(String.valueOf(n)).append(result).toString();
				break;
			}

			int r = n % 1000;
			// Groups after the leading one are padded to three digits: 1005 gives 1.005 and 1050
			// gives 1.050.
			if(r == 0)
			{
				result = new StringBuffer(".000").append(result).toString();
			}
			else if(r < 10)
			{
				result = new StringBuffer(".00").append(r).append(result).toString();
			}
			else if(r < 100)
			{
				result = new StringBuffer(".0").append(r).append(result).toString();
			}
			else
			{
				result = new StringBuffer(".").append(r).append(result).toString();
			}

			n /= 1000;
		}

		return result;
	}

	public static final void log(String info)
	{
		System.out.println(info);
	}

	public static void clears()
	{
		random = null;
		sinTable = null;
		reverseSinTable = null;
		tanTable = null;
		iconMenu = null;
		iconCam = null;
		mainFont = null;
	}
}
