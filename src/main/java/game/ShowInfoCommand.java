package game;

import game.selnoVo.GameCanvas;

/**
 * Lớp ShowInfoCommand hiển thị chuỗi trợ giúp (help text).
 */
public final class ShowInfoCommand implements Action {

    /**
     * Constructor của lớp ShowInfoCommand.
     * @param owner đối tượng tạo lệnh (không được sử dụng)
     */
    ShowInfoCommand(SoundManager owner) {
    }

    /**
     * Phương thức được gọi khi người dùng kích hoạt chức năng hiển thị thông tin.
     * Hiển thị một thông báo chứa chuỗi trợ giúp (help text).
     */
    public final void run() {
        GameCanvas.showMessage(Strings.helpText());
    }
}
