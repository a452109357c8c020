/*
 * Action that collects the ids of the selected menu items, in list order, and sends them as an
 * options request with code 1.
 */
package unnamed;

public final class SendSelectedAction implements Action {

    private ItemMenu menu;

    SendSelectedAction(ItemMenu itemMenu) {
        this.menu = itemMenu;
    }

    public final void execute() {
        ItemMenu menu = this.menu;
        if (menu.items.size() == 0) {
            return;
        }
        // menu.selectedCount must equal the number of flagged items, as ToggleSelectionAction
        // keeps it. A smaller count overruns the array, and a larger one sends trailing zeros.
        int[] selected = new int[menu.selectedCount];
        int idx = 0;

        for (int i = 0; i < menu.items.size(); i++) {
            MenuItem item = (MenuItem) menu.items.elementAt(i);
            if (item.selected) {
                selected[idx] = item.id;
                idx++;
            }
        }

        // Nothing is sent when no item is selected.
        if (selected.length > 0) {
            MessageSender sender = MessageSender.getInstance();
            sender.sendSetOptions((byte) 1, selected, (short) -1, (byte) -1);
        }
    }
}
