package game;

/**
 * Lớp ResetCommand gọi Assets.reset cho một đối tượng Assets.
 */
public final class ResetCommand implements Action {

    // Tham chiếu đến đối tượng Assets
    private Assets owner;

    /**
     * Constructor dùng để khởi tạo đối tượng ResetCommand.
     * @param owner tham chiếu đến đối tượng Assets
     */
    ResetCommand(Assets owner) {
        this.owner = owner;
    }

    /**
     * Phương thức này được gọi khi người dùng chọn chức năng reset.
     */
    public final void run() {
        Assets.reset(owner);  // gọi hàm reset tĩnh của Assets
    }
}
