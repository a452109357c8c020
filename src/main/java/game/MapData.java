/*
 * Shows ten entries as a horizontal strip, each drawn from an EquipmentSet built out of the
 * player's equipment data. Left and right keys move a shared selection that wraps around the
 * strip. open records the parent screen, rebuilds the sets and the left command, then shows the
 * screen. update handles keys and repositions neighbouring entries, tick eases every
 * entry toward the centre, and paint draws the strip plus a detail panel once the selection sits
 * exactly at centre. counts and ranks are not allocated here and must be set before an instance is
 * built. confirmSelection stores the chosen set in the player's resources.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapData extends BaseScreen {

    public MapData() {
        // Each stats row holds count, rank and the matching Bullet.rawData value; entry 9 takes 0
        // as its third value.
        stats[0] = new int[]{MapData.counts[0], MapData.ranks[0], Ammo.rawData[0]};
        stats[1] = new int[]{MapData.counts[1], MapData.ranks[1], Ammo.rawData[1]};
        stats[2] = new int[]{MapData.counts[2], MapData.ranks[2], Ammo.rawData[2]};
        stats[3] = new int[]{MapData.counts[3], MapData.ranks[3], Ammo.rawData[3]};
        stats[4] = new int[]{MapData.counts[4], MapData.ranks[4], Ammo.rawData[4]};
        stats[5] = new int[]{MapData.counts[5], MapData.ranks[5], Ammo.rawData[5]};
        stats[6] = new int[]{MapData.counts[6], MapData.ranks[6], Ammo.rawData[6]};
        stats[7] = new int[]{MapData.counts[7], MapData.ranks[7], Ammo.rawData[7]};
        stats[8] = new int[]{MapData.counts[8], MapData.ranks[8], Ammo.rawData[8]};
        stats[9] = new int[]{counts[9], ranks[9], 0};
        rightButton = new Button(Strings.closeLabel(), new InitAction(this));
        // Centring uses a spacing of 24 + itemWidth, while entries are then placed itemWidth
        // apart. Example: with screenWidth 240, itemWidth is 70 and startX = 120 - 10*94/2 = -350,
        // so entries sit at -350, -280 and onward.
        int startX = (screenWidth >> 1) - (visibleCount * (24 + itemWidth)) / 2;
        itemX = new int[visibleCount];

        for (int idx = 0; idx < visibleCount; idx++) {
            itemX[idx] = startX + idx * itemWidth;
        }
        // Screen centre that tick pulls the selected entry toward.
        centerX = screenWidth >> 1;
    }

    protected final void onBack() {
        parent.show();
    }

    public final void refreshPurchaseOptions() {
        // A locked value of 0 (the case paint draws the icon and price for) gives a buy command.
        // Any other value gives a select command that runs ResetAction2.
        if (locked[selectedIndex] == 0) {
            Button coinItem = new Button("Mua bằng xu", new BuyWithCoinAction(this));
            Button goldItem = new Button("Mua bằng lượng", new BuyWithGoldAction(this));
            Button buyMenu = new Button(Strings.selectLabel(), new ShowChoicesAction(this,
                    coinItem, goldItem));

            // A price of -1 means no gold price, so the coin item becomes the command directly
            // instead of a submenu offering both.
            if (prices[selectedIndex] != -1) {
                leftButton = buyMenu;
            } else {
                leftButton = coinItem;
            }
        } else {
            leftButton = new Button(Strings.selectLabel(), new ResetAction2(this));
        }
    }

    public final void open(BaseScreen parent) {
        this.parent = parent;
        // Clears the shared sprites and HUD score before rebuilding.
        GameCanvas.sprites.removeAllElements();
        GameCanvas.hudScene.score = 0;
        MapData map = this;
        PlayerInfo player = TerrainMidlet.player;

        for (int i = 0; i < 10; i++) {
            // Each set is five rows of {entry, slot, player.equipData[entry][slot]}, so equipData
            // needs ten rows of at least five values.
            map.items[i] = new EquipmentSet(new short[][]{{(short) i, 0, player.equips[i][0]},
            {(short) i, 1, player.equips[i][1]}, {(short) i, 2,
                player.equips[i][2]},
            {(short) i, 3, player.equips[i][3]},
            {(short) i, 4, player.equips[i][4]}});
        }

        refreshPurchaseOptions();
        super.show();
    }

    public final void update() {
        // Moves the selection left, wrapping 0 to 9. It then places the two entries on its left
        // one and two itemWidths away, so wrapped entries appear beside the selection. Example:
        // selection 0 becomes 9, and entries 8 and 7 move to itemX[9] - itemWidth and itemX[9] -
        // 2*itemWidth.
        if (GameCanvas.keyDown[4]) {
            selectedIndex = prevIndex(selectedIndex, 1);
            int prev = prevIndex(selectedIndex, 1);
            int prev2 = prevIndex(prev, 1);
            itemX[prev] = itemX[selectedIndex] - itemWidth;
            itemX[prev2] = itemX[selectedIndex] - (itemWidth << 1);
            refreshPurchaseOptions();
        }

        // Mirror of the left key: wraps 9 to 0 and places the next two entries on the right.
        if (GameCanvas.keyDown[6]) {
            selectedIndex = nextIndex(selectedIndex, 1);
            int next = nextIndex(selectedIndex, 1);
            int next2 = nextIndex(next, 1);
            itemX[next] = itemX[selectedIndex] + itemWidth;
            itemX[next2] = itemX[selectedIndex] + (itemWidth << 1);
            refreshPurchaseOptions();
        }

        super.update();
        consumeKey();
    }

    /**
     * Each call shifts every entry by half the selected entry's distance from centerX, at least 1
     * pixel, so it lands exactly on centre. Example: from 100 with centre 120, the steps are 10,
     * 5, 2, 1, 1, 1. showDetails becomes true only on a call that finds the entry already centred.
     */
    public final void tick() {
        ParallaxBackground.updateScroll();
        MapData map = this;
        showDetails = false;
        // For a negative difference, >> rounds toward negative infinity. An entry 3 pixels right
        // of centre therefore steps by 2, still without passing the centre.
        int max = Math.max(Math.abs((map.centerX - map.itemX[selectedIndex]) >> 1), 1);

        if (map.itemX[selectedIndex] < map.centerX) {
            for (int i = 0; i < map.visibleCount; i++) {
                map.itemX[i] += max;
            }
        } else {
            if (map.itemX[selectedIndex] > map.centerX) {
                for (int i = 0; i < map.visibleCount; i++) {
                    map.itemX[i] -= max;
                }
            } else {
                map.showDetails = true;
            }
        }
    }

    public final void paint(Graphics graphics) {
        drawBackground(graphics);
        ParallaxBackground.drawLayers(graphics);
        int baseY = screenHeight >> 1;
        Fonts.titleFont.drawString(graphics, Assets.itemNames[selectedIndex], screenWidth / 2, baseY - 62, 2);

        Graphics graphics1 = graphics;
        int rowY = baseY - 11;
        MapData map = this;

        for (int idx = 0; idx < map.visibleCount; idx++) {
            map.items[idx].drawSlots(graphics1, 0, 0, map.itemX[idx], rowY);

            // Icon and price text appear only for entries whose locked value is 0.
            if (locked[idx] == 0) {
                graphics1.drawImage(icon, map.itemX[idx], rowY + 5, Graphics.TOP | Graphics.HCENTER);

                if (selectedIndex == idx) {
                    String countText = new StringBuffer(String
                            .valueOf(quantities[selectedIndex])).append(Strings.coinSuffix()).toString();
                    String priceText = new StringBuffer(String.valueOf(prices[selectedIndex]))
                            .append(Strings.goldSuffix()).toString();

                    // A price of -1 leaves the part after the dash empty.
                    if (prices[selectedIndex] == -1) {
                        priceText = "";
                    }

                    Fonts.textFont.drawString(graphics1, new StringBuffer(String.valueOf(countText))
                            .append("-").append(priceText).toString(), map.itemX[idx], rowY + 30,
                            2);
                    // Any paint that draws the selected price line skips the detail panel below.
                    map.showDetails = false;
                }
            }
        }

        // The panel shows the count text, then two bars, each with a 50x10 frame, a 46x6 track and
        // a fill scaled to the track.
        if (showDetails) {
            int detailY = baseY - 4;
            int detailX = (screenWidth / 2) - 60;
            Fonts.textFont.drawString(graphics,
                    new StringBuffer(String.valueOf(labels[0])).append(stats[selectedIndex][0])
                    .toString(),
                    detailX, detailY + 20, 0);
            Fonts.textFont.drawString(graphics, labels[1], detailX, detailY + 34, 0);
            Fonts.textFont.drawString(graphics, labels[2], detailX, detailY + 48, 0);
            graphics.setColor(0);
            graphics.fillRect(detailX + 70, detailY + 38, 50, 10);
            graphics.fillRect(detailX + 70, detailY + 52, 50, 10);

            graphics.setColor(0x4A4A4A);
            graphics.fillRect(detailX + 72, detailY + 40, 46, 6);
            graphics.fillRect(detailX + 72, detailY + 54, 46, 6);
            graphics.setColor(0xFF7600);
            // Rank fills the track at 35 and the third stat at 100. Example: rank 14 gives
            // 14*46/35 = 18 pixels, and a value of 50 gives 23.
            graphics.fillRect(detailX + 72, detailY + 40, (stats[selectedIndex][1] * 46) / 35, 6);
            graphics.fillRect(detailX + 72, detailY + 54, (stats[selectedIndex][2] * 46) / 100, 6);
        }

        graphics.setColor(0xFFFFFF);
        super.paint(graphics);
    }

    public final void confirmSelection() {
        // Stores the selected set as the player's equipment before returning to the parent screen.
        TerrainMidlet.player.equipment = items[selectedIndex];
        MapData map = this;
        parent.show();
    }

    private int nextIndex(int index, int step) {
        // Wraps from the last entry (9) back to 0.
        if (index + 1 > visibleCount - 1) {
            return 0;
        }
        return index + 1;
    }

    private int prevIndex(int index, int step) {
        // Wraps from 0 to the last entry (9).
        if (index - 1 < 0) {
            return visibleCount - 1;
        }
        return index - 1;
    }

    BaseScreen parent;
    private static String[] labels;
    /**
     * Entry spacing: half the screen width minus 50.
     */
    private int itemWidth = (screenWidth / 2) - 50;
    private static int[][] stats;
    private static Image icon;
    private int[] itemX;
    /**
     * Static, so the selection is shared across instances; cinitclone starts it at 2 and clears
     * sets it to 0.
     */
    public static int selectedIndex;
    private int centerX;
    /**
     * Declared after itemWidth and before items, so items is built with this value of 10 during
     * field initialisation.
     */
    private int visibleCount = 10;
    private EquipmentSet[] items = new EquipmentSet[visibleCount];
    public static int maxItems;
    private boolean showDetails;
    /**
     * Per-entry arrays indexed by the selection; cinitclone allocates locked, quantities and
     * prices zero-filled.
     */
    public static byte[] locked;
    public static int[] quantities;
    public static int[] prices;
    public static byte[] ranks;
    public static byte[] counts;

    /**
     * Leaves every shared array null, so cinitclone must run again before another screen uses
     * them.
     */
    public static void clears() {
        MapData.labels = null;
        MapData.stats = null;
        MapData.icon = null;
        MapData.selectedIndex = 0;
        MapData.maxItems = 0;
        MapData.locked = null;
        MapData.quantities = null;
        MapData.prices = null;
        MapData.ranks = null;
        MapData.counts = null;
    }

    public static void cinitclone() {
        // Only the first label gets a value appended in paint; the other two are drawn alone
        // beside their bars.
        labels = new String[]{
            new StringBuffer(String.valueOf(Strings.countLabel())).append("        ").toString(),
            new StringBuffer(String.valueOf(Strings.rankLabel())).append("   ").toString(),
            new StringBuffer(String.valueOf(Strings.bulletLabel())).append("  ").toString()};
        stats = new int[10][];
        // The icon drawn for entries whose locked value is 0 is BattleScreen.lockImage.
        icon = BattleScreen.lockImage;
        selectedIndex = 2;
        maxItems = 3;
        locked = new byte[10];
        quantities = new int[10];
        prices = new int[10];
    }

    static {
        // Registers the class with Static under 21, then fills the statics.
        Static.regClass(21);
        cinitclone();
    }

}
