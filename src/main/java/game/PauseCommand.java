package game;

/**
 * Lớp PauseCommand gọi pause() trên một đối tượng Assets.
 */
public final class PauseCommand implements Action {

    // Tham chiếu đến đối tượng Assets
    private Assets owner;

    /**
     * Constructor dùng để khởi tạo đối tượng PauseCommand.
     * @param owner tham chiếu đến đối tượng Assets
     */
    PauseCommand(Assets owner) {
        this.owner = owner;
    }

    /**
     * Phương thức này được gọi khi lệnh được chọn.
     */
    public final void run() {
        owner.pause();
    }
}
