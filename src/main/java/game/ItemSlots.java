/*
 * Runs the shop panel: a Carousel of UnitCard items lets the player pick one, key 5 enters a
 * buying mode whose quantity steps by the item's cost field up to 99 owned, and a second key 5
 * sends the order through Session. Items, carousel, buyCount and totalCost are static, so setItems
 * must run before show, update or paint, and updateBought later writes the server's owned
 * quantities and coin balance back into the same items. On each UnitCard, count holds the pending
 * purchase, tier the owned quantity and amount the price per piece. Static helpers also turn
 * slot-index arrays into per-item stacks and mark unowned slots.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemSlots extends Screen {

    private static Carousel carousel;
    private static Vector items;
    boolean buying;
    static int buyCount;
    private static int totalCost;
    private Button buyButton;
    private String priceText;

    public ItemSlots() {
        
        new InfoPopup();
        
        ItemSlots self = this;
        this.leftButton = new Button(Strings.shopMenuLabel(), new ShopMenuAction(self));
        self.buyButton = new Button(Strings.buyLabel(), new ShopBuyAction(self));
        self.rightButton = self.buyButton;
        new Button("\u0110\u1eb7t h\u00e0ng", new PlaceOrderAction(self));
    }

    public final void show(BaseScreen input) {
        super.show(input);
        // Centres the carousel horizontally; the 157-pixel panel is placed 80 pixels above the
        // middle of the area over the footer.
        this.panelX = (BaseScreen.width - carousel.width) >> 1;
        this.panelY = ((GameCanvas.screenHeight - BaseScreen.footerHeight) / 2) - 80;
        this.panelHeight = 157;
        this.style = 3;
        this.title = "C\u1eeda h\u00e0ng";
    }

    static {
        Static.regClass(30);
        cinitclone();
    }

    public static void cinitclone() {
        // Starts with an empty list so size-based loops work before setItems; the carousel stays
        // unset until then.
        items = new Vector();
    }

    public static void setItems(Vector list) {
        // Builds two carousels from the same list of item kinds, one for this panel and one stored
        // in Assets.slotCarousel; only their other constructor arguments differ.
        items = list;
        int itemCount = list.size();
        Log.d(new StringBuffer("item size= ").append(itemCount).toString());
        int totalSlots = itemCount;
        int[] itemKinds = new int[itemCount];

        for (int i = 0; i < itemCount; i++) {
            itemKinds[i] = itemAt(i).kind;
        }

        carousel = new Carousel(itemKinds, 4, 6, 3);
        int[] allKinds = new int[totalSlots];

        for (int i = 0; i < totalSlots; i++) {
            allKinds[i] = itemAt(i).kind;
        }

        Assets.slotCarousel = new Carousel(allKinds, 4, 5, 3);
    }

    public static UnitCard itemAt(int index) {
        return (UnitCard) items.elementAt(index);
    }

    public static UnitCard selectedItem() {
        // Depends on carousel.selected, so setItems must have run.
        return (UnitCard) items.elementAt(carousel.selected);
    }

    public static int[] itemCounts() {
        // Carries each item's owned quantity for the carousel paint; entries 0 and 1 always come
        // back as -1.
        int[] counts = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            counts[i] = itemAt(i).tier;
            counts[0] = -1;
            counts[1] = -1;
        }
        return counts;
    }

    public static void resetCounts() {
        // Clears every pending purchase count and the running total after an order is sent.
        for (int i = 0; i < items.size(); i++) {
            itemAt(i).count = 0;
        }
        totalCost = 0;
    }

    public final void update() {
        // Outside buying mode the carousel takes the input; key 5 on a non-instant item owned
        // fewer than 99 times opens the quantity dialog, otherwise the max-quantity message
        // appears.
        if (!buying) {
            carousel.handleInput();

            if (GameCanvas.keyDown[5]) {
                if (!buying && !selectedItem().isInstant) {
                    selectedItem();
                    if (selectedItem().tier < 99) {
                        buying = true;
                        // The first quantity is the smaller of one cost step and the room left
                        // below 99, e.g. 95 owned with a step of 10 starts at 4.
                        if (99 - selectedItem().tier < selectedItem().cost) {
                            buyCount = 99 - selectedItem().tier;
                        } else {
                            buyCount = selectedItem().cost;
                        }

                        recalcTotal(carousel.selected, buyCount);
                    } else {
                        GameCanvas.showMessage(Strings.maxQuantityMessage());
                    }
                }
            }
        } else {
            if (GameCanvas.keyDown[4]) {
                // Steps down by cost; anything below one step is raised back to min(cost, 99 -
                // tier). With step 5 and 90 owned, 5 drops to 0 and returns to 5.
                buyCount -= selectedItem().cost;
                if (buyCount < selectedItem().cost) {
                    buyCount = Math.min(selectedItem().cost, 99 - selectedItem().tier);
                }

                recalcTotal(carousel.selected, buyCount);
            }

            if (GameCanvas.keyDown[6]) {
                // Steps up by cost and caps at 99 - tier: with step 5 and 90 owned, 5 goes to 10
                // and is cut to 9.
                buyCount += selectedItem().cost;
                if (buyCount > 99 - selectedItem().tier) {
                    buyCount = 99 - selectedItem().tier;
                }

                recalcTotal(carousel.selected, buyCount);
            }

            if (GameCanvas.keyDown[5]) {
                buy((byte) selectedItem().kind, (byte) buyCount);
            }
        }

        super.update();
        BaseScreen.consumeKey();
    }

    public final void onExit() {
        super.onExit();
        carousel.updateScroll();
    }

    public final void buy(byte item, byte count) {
        // Refreshes totalCost before the funds check; the check itself compares only this
        // purchase, amount times count of itemAt(item), against the player's money.
        recalcTotal(item, count);
        if (itemAt(item).amount * count > TerrainMidlet.player.money) {
            GameCanvas.showMessage(Strings.notEnoughMoneyMessage());
        } else {
            // The pending count accumulates on the selected item; when totalCost is positive,
            // every item with a pending count is packed into parallel kind and count arrays, and
            // only the first selectedCount entries are filled and sent.
            selectedItem().count += count;
            if (totalCost > 0) {
                int selectedCount = 0;
                byte[] counts = new byte[items.size()];
                byte[] selectedK = new byte[items.size()];

                for (int j = 0; j < items.size(); j++) {
                    if (itemAt(j).count > 0) {
                        selectedK[selectedCount] = itemAt(j).kind;
                        counts[selectedCount] = itemAt(j).count;
                        ++selectedCount;
                    }
                }

                if (selectedCount > 0) {
                    Session.getInstance().buyItems((byte) selectedCount, selectedK, counts);
                    // After sending, pending counts are cleared and the dialog hidden; buying mode
                    // ends below only on the funds-sufficient path, so a rejected purchase keeps
                    // the quantity dialog open.
                    resetCounts();
                    GameCanvas.hideDialog();
                }
            }

            if (buying) {
                buying = false;
            }
        }
    }

    private static void recalcTotal(int index, int amount) {
        // Sums price times pending count over all items, except that the item at index uses amount
        // in place of its pending count. Example: index 2 with amount 4 at price 10, plus item 5
        // pending 3 at price 20, gives 40 + 60 = 100.
        totalCost = 0;

        for (int i = 0; i < items.size(); i++) {
            if (i == index) {
                int cost = amount * itemAt(i).amount;
                totalCost += cost;
            } else if (itemAt(i).count > 0) {
                int cost = itemAt(i).count * itemAt(i).amount;
                totalCost += cost;
            }
        }
    }

    public static void markSelected(int[] slots) {
        // Recounts each item's stack as how many slot entries point at it; negative entries mean
        // empty and are skipped, so {2, 2, -1} gives item 2 a stack of 2.
        for (int i = 0; i < items.size(); i++) {
            itemAt(i).stack = 0;
        }

        for (int i = 0; i < slots.length; i++) {
            if (slots[i] >= 0) {
                itemAt(slots[i]).stack++;
            }
        }
    }

    public static int[] updateSlots(int[] slots) {
        // Works on the caller's array in place and returns it. The last four positions belong to
        // items 12 to 15: -2 when that item is owned, -1 when not. Needs at least 16 items and
        // four slots.
        int[] temp = slots;
        if (itemAt(12).tier > 0) {
            temp[temp.length - 4] = -2;
        } else {
            temp[temp.length - 4] = -1;
        }

        if (itemAt(13).tier > 0) {
            temp[temp.length - 3] = -2;
        } else {
            temp[temp.length - 3] = -1;
        }

        if (itemAt(14).tier > 0) {
            temp[temp.length - 2] = -2;
        } else {
            temp[temp.length - 2] = -1;
        }

        if (itemAt(15).tier > 0) {
            temp[temp.length - 1] = -2;
        } else {
            temp[temp.length - 1] = -1;
        }

        // Any other slot pointing at an item with no owned quantity becomes -2; the last four are
        // re-forced to -1 for unowned items 12 to 15.
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] >= 0 && itemAt(temp[i]).tier <= 0) {
                temp[i] = -2;
            }

            if (i == temp.length - 1 && itemAt(15).tier <= 0) {
                temp[i] = -1;
            } else if (i == temp.length - 2 && itemAt(14).tier <= 0) {
                temp[i] = -1;
            } else if (i == temp.length - 3 && itemAt(13).tier <= 0) {
                temp[i] = -1;
            } else if (i == temp.length - 4 && itemAt(12).tier <= 0) {
                temp[i] = -1;
            }
        }

        return temp;
    }

    public static void updateBought(byte count, byte[] itemIds, byte[] tiers, int coins) {
        // Applies the server result: each listed item's owned quantity is replaced, then the coin
        // balance.
        for (int item = 0; item < count; item++) {
            itemAt(itemIds[item]).tier = tiers[item];
        }

        TerrainMidlet.player.money = coins;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        int y = (this.panelY + 88);
        Graphics g1 = g;
        int y1 = y;
        PlayerInfo p = TerrainMidlet.player;
        // Coin balance, then maxHp with the gem unit, joined by a dash.
        String moneyText = new StringBuffer(String.valueOf(p.money)).append(Strings.coinUnit()).append("-").append(p.maxHp).append(Strings.gemUnit()).toString();
        Fonts.large.drawString(g1, moneyText, GameCanvas.screenWidth / 2, y1 + 2, 3);
        g.setColor(2509680);
        g.fillRoundRect(this.panelX - 2, this.panelY + 105, 124, 46, 6, 7);
        Carousel car2 = carousel;
        int x2 = this.panelX;
        int y2 = this.panelY;
        Graphics g3 = g;

        // Paints the carousel 25 pixels below the panel top with the owned quantities from
        // itemCounts.
        car2.paint(x2, y2 + 25, g3, true, itemCounts());

        UnitCard s = itemAt(car2.selected);
        Fonts.small.drawString(g3, s.label, x2 + 5, y2 + 107, 0);
        // Instant items show the no-price label; others show amount per piece.
        this.priceText = !selectedItem().isInstant
                ? (new StringBuffer(String.valueOf(Strings.priceLabel())).append(": ").append(selectedItem().amount).append("~ / 1 ").append(Strings.pieceUnit())).toString()
                : (new StringBuffer(String.valueOf(Strings.priceLabel())).append(": ").append(Strings.noPriceLabel())).toString();
        Fonts.small.drawString(g, this.priceText, this.panelX + 4, this.panelY + 121, 0);
        // The owned line is blank when the item is not owned.
        Fonts.small.drawString(g, selectedItem().tier > 0 ? new StringBuffer(String.valueOf(Strings.ownedLabel())).append(": ").append(selectedItem().tier).append(" ").append(Strings.pieceUnit()).toString() : "", this.panelX + 4, this.panelY + 135, 0);
        int center;
        if (buying) {
            center = carousel.selected;
            // Centres a nominal 140 by 80 dialog; the box itself is drawn 5 pixels wider on each
            // side.
            int x = (BaseScreen.width - 140) >> 1;
            int y0 = (BaseScreen.height - 80) >> 1;
            Graphics g2 = g;
            int y3 = y0;
            int x3 = x;
            int selectedIndex = center;
            BaseScreen.drawBox(x3 - 5, y3, 150, 75, g2);
            Fonts.large.drawString(g2, Strings.buyDialogTitle(), GameCanvas.centerX, y3 + 7, 2);
            itemAt(selectedIndex).drawIconAt(g2, x3 + 20, y3 + 25);
            Fonts.large.drawString(g2, new StringBuffer(String.valueOf(buyCount)).append(" ").append(Strings.pieceUnit()).toString(), x3 + 70, y3 + 25, 0);
            Fonts.large.drawString(g2, new StringBuffer(String.valueOf(Strings.priceLabel())).append(": ").append(buyCount * itemAt(selectedIndex).amount).append("~").toString(), GameCanvas.centerX, y3 + 52, 2);
            // Transforms 4 and 7 are the MIDP mirrored 270 and 90 degree rotations, so the same
            // icon points both ways; frameCounter % 3 nudges each arrow 0 to 2 pixels.
            g2.drawRegion(Assets.icons[3], 0, 0, 13, 11, 4, x3 + 45 + GameCanvas.frameCounter % 3, y3 + 27, 0);
            g2.drawRegion(Assets.icons[3], 0, 0, 13, 11, 7, x3 + 115 - GameCanvas.frameCounter % 3, y3 + 27, 0);
        }

        this.drawCommands(g);
    }

    public static void clears() {
        // After this, items is null, so cinitclone and setItems must run before the shop is used
        // again.
        carousel = null;
        items = null;
        buyCount = 0;
        totalCost = 0;
    }
}
