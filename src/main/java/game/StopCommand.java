package game;

/**
 * Lớp StopCommand gọi stop() trên một đối tượng Assets.
 */
public final class StopCommand implements Action {

    // Tham chiếu tới đối tượng Assets
    private Assets owner;

    /**
     * Constructor để khởi tạo đối tượng StopCommand.
     * @param owner tham chiếu tới đối tượng Assets
     */
    StopCommand(Assets owner) {
        this.owner = owner;
    }

    /**
     * Phương thức được gọi khi lệnh được chọn.
     */
    public final void run() {
        owner.stop();
    }
}
