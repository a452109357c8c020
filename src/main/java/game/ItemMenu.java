package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

/**
 * Menu danh sách lựa chọn
 * Biểu diễn menu (item list) bằng 1 mảng đối tượng
 */

public final class ItemMenu {


	public boolean ready; // sẵn sàng vẽ chưa
	public Vector items; // liên kết item
	public int selectedIndex; // mục đang được chọn
	public int top; // toạ độ đỉnh menu
	private int maxWidth; // bề rộng tối đa menu
	private int totalHeight; // chiều cao toàn bộ
	public int drawTop; // toạ độ đỉnh menu khi vẽ, trượt dần về top

	public void open(Vector items) {
		this.items = items;
		maxWidth = 0;
		totalHeight = 0;
		for (int i = 0; i < items.size(); i++) {
			Button item = (Button) items.elementAt(i);
			int itemW = Fonts.smallFont.stringWidth(item.label);
			if (itemW > maxWidth) {
				maxWidth = itemW;
			}
			totalHeight += 24;
		}
		maxWidth += 10;
		if (maxWidth < 100) maxWidth = 100;
		totalHeight += 4; // đệm
		top = (GameCanvas.screenHeight - totalHeight) >> 1; // căn giữa theo chiều dọc
		drawTop = GameCanvas.screenHeight - 24;
		ready = true;
		selectedIndex = 0;
	}

}
