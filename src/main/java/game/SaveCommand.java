package game;

/**
 * Lớp SaveCommand gọi Assets.save().
 */
public final class SaveCommand implements Action {

    // Tham chiếu đến đối tượng Assets (không được dùng trong run())
    private Assets owner;

    /**
     * Constructor khởi tạo đối tượng SaveCommand.
     * @param owner tham chiếu đến đối tượng Assets
     */
    SaveCommand(Assets owner) {
        this.owner = owner;
    }

    /**
     * Phương thức này được gọi khi người dùng chọn lệnh lưu.
     */
    public final void run() {
        Assets.save();  // Gọi phương thức lưu tĩnh
    }
}
