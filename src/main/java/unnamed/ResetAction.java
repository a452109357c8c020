/*
 * Action that sends an options request with code 2 and no item list, shows a wait message, and
 * moves the item menu's cursor back to index 0.
 */
package unnamed;

public final class ResetAction implements Action {

    private ItemMenu menu;

    ResetAction(ItemMenu itemMenu) {
        this.menu = itemMenu;
    }

    public final void execute() {
        MessageSender sender = MessageSender.getInstance();
        sender.sendSetOptions((byte) 2, null, (short) -1, (byte) -1);
        selnoVo.GameView.showWait(Strings.waitText());
        menu.cursor = 0;
    }
}
