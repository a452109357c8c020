package unnamed;

import java.io.InputStream;

public final class AgentText {

    public static String text;
    private static byte[] rawBytes;

    public AgentText() {
        InputStream is = getClass().getResourceAsStream("/agent.txt");
        try {
            rawBytes = new byte[is.available()];
            is.read(rawBytes);
            text = new String(rawBytes, "UTF-8");
        } catch (Exception ex) {
            text = "";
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
