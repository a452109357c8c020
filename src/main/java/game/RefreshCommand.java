package game;

/**
 * Lớp RefreshCommand gọi Assets.refresh cho một đối tượng Assets.
 */
public final class RefreshCommand implements Action {

    // Tham chiếu đến đối tượng Assets
    private Assets owner;

    /**
     * Constructor dùng để khởi tạo đối tượng RefreshCommand.
     * @param owner tham chiếu đến đối tượng Assets
     */
    RefreshCommand(Assets owner) {
        this.owner = owner;
    }

    /**
     * Phương thức này được gọi khi người dùng chọn lệnh làm mới.
     */
    public final void run() {
        Assets.refresh(owner);  // gọi hàm refresh tĩnh trên đối tượng Assets
    }
}
