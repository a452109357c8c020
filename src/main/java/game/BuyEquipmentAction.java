package game;

/**
 * Buy command of the equipment shop (Config): buys the item chosen in the list.
 */
public final class BuyEquipmentAction implements Action {
    private Config shop;

    BuyEquipmentAction(Config shop) {
        this.shop = shop;
    }

    public final void run() {
        this.shop.buy();
    }
}
