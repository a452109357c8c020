package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Nội dung tệp agent.txt
 */

public final class AgentText {

	static{Static.regClass(48); cinitclone();}


	private static byte[] data; // dữ liệu
	public static String agentText; // nội dung agent.txt


	public AgentText() {
		// Đọc file agent.txt
		InputStream is = this.getClass().getResourceAsStream("/agent.txt");
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			data = bos.toByteArray();
			agentText = new String(data, "UTF-8");
		} catch (Exception ex) {
			agentText = "";
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}


	public static void cinitclone() {}

	public static void clears() {
		data = null;
		agentText = null;
	}
}
