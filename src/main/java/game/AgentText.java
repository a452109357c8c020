package game;

/**
 * Nội dung tệp agent.txt
 */

public final class AgentText {

	static{Static.regClass(48); cinitclone();}


	private static byte[] data; // dữ liệu
	public static String agentText; // nội dung agent.txt


	public AgentText() {
		// Đọc file agent.txt
		try {
			data = Log.readResource("/agent.txt");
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
