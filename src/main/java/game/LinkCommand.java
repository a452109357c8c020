package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

/**
 * Lớp LinkCommand hiển thị thông báo ghép từ dữ liệu của một FriendEntry
 * và tên người chơi.
 */
public final class LinkCommand implements Action {

    // Tham chiếu đến một đối tượng FriendEntry chứa dữ liệu
    private final FriendEntry entry;

    /**
     * Constructor nhận vào owner và entry chứa dữ liệu.
     * @param owner đối tượng tạo lệnh (không được sử dụng)
     * @param entry entry chứa phần dữ liệu: text, hint
     */
    LinkCommand(SoundManager owner, FriendEntry entry) {
        // Gán entry để sử dụng trong hàm
        this.entry = entry;
    }

    /**
     * Phương thức này được gọi khi người dùng chọn lệnh.
     */
    public final void run() {
        GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.linkPrefix()))
                .append(new StringBuffer(String.valueOf(entry.text))
                        .append(TerrainMidlet.player.name)  // Tên người chơi
                        .toString().toUpperCase())
                .append(Strings.linkSuffix()).append(entry.hint)
                .toString());
        // Chuỗi hiển thị: tiền tố + (text + tên người chơi, viết hoa) + hậu tố + hint
    }
}
