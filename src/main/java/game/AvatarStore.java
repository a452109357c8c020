/*
 * Keeps a cache of avatar entries keyed by short id and a set of helpers that save and read small
 * values through Log records. getAvatar tries the cache first, then a bundled image under /av/,
 * then a stored record named "avi" plus the id. If neither exists it asks the server and caches an
 * empty placeholder. The cache is created by cinitclone and dropped by clears, so cinitclone must
 * run again before the cache is used after clears.
 */
package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class AvatarStore
{

    public static FileChunk getAvatar(short id)
    {
        FileChunk avatar;
        if((avatar = (FileChunk)cache.get(new Short(id))) != null)
            return avatar;
        // A found avatar is cached so later calls skip the image and record lookups.
        if((avatar = createAvatar(id)) != null)
        {
            cache.put(new Short(id), avatar);
        } else
        {
            // The placeholder is cached with only its code set, so repeated calls for a missing id
            // send one request rather than one per call.
            Session.getInstance().requestAvatar(id);
            avatar = new FileChunk();
            avatar.code = id;
            cache.put(new Short(id), avatar);
        }
        return avatar;
    }

    public static void save(FileChunk avatar)
    {
        // The record name "avi" plus the id matches the name createAvatar reads back.
        String name = "avi".concat(String.valueOf(String.valueOf(avatar.code)));
        Log.writeRecord(avatar.payload, name);
    }

    private static FileChunk createAvatar(short id)
    {
        if(Log.loadImage((new StringBuffer()).append("/av/").append(id).append(".png").toString()) != null)
        {
            FileChunk avatar = new FileChunk();
            avatar.code = id;
            return avatar;
        }
        // If no record exists, b.length throws inside the try below, img stays null and the method
        // returns null.
        byte b[] = Log.readBytes((new StringBuffer()).append("avi").append(id).toString());
        Image img = null;
        try
        {
            img = Image.createImage(b, 0, b.length);
        }
        catch(Exception exception) { }
        if(img != null)
        {
            FileChunk avatar = new FileChunk();
            avatar.code = id;
            return avatar;
        } else
        {
            return null;
        }
    }

    private static Hashtable cache;

    static {
        Static.regClass(43);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new Hashtable();
    }

	public static void clears() {
		cache = null;
	}

    public static void save(String id, String s)
    {
        Log.writeRecord(s.getBytes(), id);
    }

    public static String readString(String id)
    {
        byte b[];
        if((b = Log.readBytes(id)) == null)
            return "";
        else
            return new String(b);
    }

	/**
	 * Only the low byte of value is stored, so values from -128 to 127 round-trip; 200 reads back
	 * as -56.
	 */
	public static void save(String id, int value) {
		byte[] ba = new byte[1];
		ba[0] = ((byte)value);
		Log.writeRecord(ba, id);
	}

    public static int readInt(String s)
    {
        byte dat[];
        // A missing record reads as 0.
        if((dat = Log.readBytes(s)) == null)
            return 0;
        else
            return dat[0];
    }

}
