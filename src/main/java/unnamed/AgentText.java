/*
 * Loads the bundled resource /agent.txt when an instance is built, keeping its bytes in rawBytes
 * and their UTF-8 decoding in the shared static text; clears() drops both.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AgentText {

    public static String text;
    private static byte[] rawBytes;

    public AgentText() {
        // If the resource is absent this stream is null, so the read below fails and the catch
        // leaves text empty.
        InputStream is = getClass().getResourceAsStream("/agent.txt");
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            rawBytes = bytes.toByteArray();
            text = new String(rawBytes, "UTF-8");
        } catch (Exception ex) {
            text = "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        rawBytes = null;
        text = null;
    }
}
