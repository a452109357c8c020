package game;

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
			data = new byte[is.available()];
			is.read(data);
			agentText = new String(data, "UTF-8");
		} catch (Exception ex) {
			agentText = "";
		}
	}


	public static void cinitclone() {}

	public static void clears() {
		data = null;
		agentText = null;
	}
}
