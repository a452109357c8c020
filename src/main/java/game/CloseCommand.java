package game;

/**
 * Lớp CloseCommand gọi saveEquipment() trên đối tượng owner của một SaveStateCheckAction.
 */
public final class CloseCommand implements Action {

    // Tham chiếu đến hành động chứa đối tượng cần đóng
    private SaveStateCheckAction owner;

    /**
     * Constructor dùng để khởi tạo đối tượng CloseCommand.
     * @param owner hành động chứa đối tượng cần đóng
     */
    CloseCommand(SaveStateCheckAction owner) {
        this.owner = owner;  // gán tham chiếu
    }

    /**
     * Phương thức này được gọi khi người dùng chọn chức năng đóng.
     */
    public final void run() {
        owner.owner.saveEquipment();
    }
}
