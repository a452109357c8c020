/*
 * Runs the equipment screen. It keeps a static list of every owned item and filters the items
 * whose slot matches the player's role into a scrollable grid three columns wide. The selected
 * item is compared stat by stat with the item now in the same equipment slot. Equipping writes the
 * item id into the player's loadout for the current role. openPreviousScreen takes a snapshot of
 * the loadout so that revertEquipment can restore it, and saveEquipment sends the per-slot keys to
 * the session. tick eases the grid scroll toward the row that paint marks as selected, and paint
 * draws the slots, the avatar, the grid, the scrolling text lines and the stat table.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet extends Screen {

    /**
     * Copied from visibleItems.size() on every tick, and used by update for wraparound, so it can
     * lag the list by one tick after the list changes.
     */
    private int itemCount;
    /**
     * Index into visibleItems, not into allItems.
     */
    private int selectedIndex;
    /**
     * Centre positions of the five equipment slots on screen; index i is the slot that takes items
     * whose rarity equals slotTypes[i].
     */
    private int[] slotX;
    private int[] slotY;
    private byte[] slotTypes;
    /**
     * Pending loadout ids for each slot; applyEquipment copies every entry that is not -1 into the
     * player's loadout.
     */
    short[] equippedIds = new short[5];
    /**
     * Per-slot instance ids that saveEquipment sends; openPreviousScreen sets all of them to -1,
     * and equipSelected fills the slot of the item it equips.
     */
    private int[] slotKeys = new int[5];
    /**
     * Static, so it is shared by every instance; setItems replaces it and clears sets it to null.
     */
    public static Vector allItems;
    public Vector visibleItems = new Vector();
    public static Image panelImage;
    /**
     * Loadout ids copied by snapshotEquipment when the screen opens and written back by
     * revertEquipment.
     */
    public short[] savedEquipIds = new short[5];
    /**
     * Holds the same Vector object as visibleItems, not a copy, because filterVisible refills that
     * Vector in place.
     */
    private Vector savedItems = new Vector();
    private int screenWidth = GameCanvas.screenWidth;
    /**
     * Grid scroll state: paint sets scrollTarget, tick moves scrollOffset toward it, and
     * scrollFraction keeps the leftover movement in sixteenths of a pixel.
     */
    private static int scrollTarget;
    private static int scrollOffset;
    private static int scrollFraction;
    private static int scrollStep;
    private int rowCount;
    /**
     * Slot whose frame is highlighted; paint sets it from the rarity of the selected item, so it
     * changes one frame after the selection does.
     */
    private int selectedSlot;
    /**
     * The five totals shown in the first column of the stat table, filled by computeStats.
     */
    private int[] statValues = new int[5];
    /**
     * Set to -1 by buildDetailText and added to the x position of the item name.
     */
    private int nameOffset = -1;
    private String detailText = "";
    private String itemName = "";
    private int nameX;
    /**
     * x is the current pixel offset and y is the direction, 1 or -1, both stepped by scrollText.
     */
    private game.Vector2 nameScroll = new game.Vector2(0, 1);
    private game.Vector2 detailScroll = new game.Vector2(0, 1);
    /**
     * Filled by refreshEquipped with one entry per slot; paint draws a blank icon for any entry
     * that is null.
     */
    private ItemStats[] equippedItems = new ItemStats[5];

    static {
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Creates an empty shared item list. The static initializer calls it, and it is needed again
     * after clears before filterVisible or addItem can run.
     */
    public static void cinitclone() {
        allItems = new Vector();
    }

    /**
     * The panel is 150 by 170, centred horizontally and centred vertically in the space below the
     * header.
     */
    public SpriteSheet() {
        this.panelX = GameCanvas.screenWidth / 2 - 75;
        this.panelY = (GameCanvas.screenHeight - BaseScreen.headerHeight) / 2 - 85;
        this.panelWidth = 150;
        this.panelHeight = 170;
        // Offsets from the screen centre; for example, with a width of 240 the five slots sit at x
        // = 68, 43, 93, 83 and 53.
        this.slotX = new int[]{this.screenWidth / 2 - 52, this.screenWidth / 2 - 77, this.screenWidth / 2 - 27, this.screenWidth / 2 - 37, this.screenWidth / 2 - 67};
        // Slot 0 is on the top row, slots 1 and 2 share the second row, and slots 3 and 4 share
        // the third.
        this.slotY = new int[]{this.panelY + 33, this.panelY + 55, this.panelY + 55, this.panelY + 83, this.panelY + 83};
        // Builds {0, 1, 2, 3, 4}, so slot index and item rarity are the same number.
        byte[] tmp = new byte[5];
        tmp[1] = 1;
        tmp[2] = 2;
        tmp[3] = 3;
        tmp[4] = 4;
        this.slotTypes = tmp;
        this.leftButton = new Button("Menu", new MenuScreen2(this));
        this.centerButton = new Button(Strings.refreshLabel(), new RefreshInboxAction(this));
        this.rightButton = new Button(Strings.saveLabel(), new SaveStateCheckAction(this));
        this.title = "Trang b\u1ecb";
        this.screenId = 4;
        this.layout();
    }

    /**
     * Clears visibleItems in place, then adds every item from allItems whose slot equals the
     * player's current role, keeping the original order.
     */
    private void filterVisible() {
        this.visibleItems.removeAllElements();
        for (int i = 0; i < allItems.size(); ++i) {
            ItemStats it = (ItemStats) allItems.elementAt(i);
            if (it.slot != TerrainMidlet.player.gunType) continue;
            this.visibleItems.addElement(it);
        }
    }

    /**
     * Keeps the caller's Vector by reference, so later calls to addItem also add to that Vector.
     */
    public final void setItems(Vector inventory) {
        allItems = new Vector();
        allItems = inventory;
        this.filterVisible();
    }

    /**
     * Appends the item to both lists without checking the role.
     */
    public final void addItem(ItemStats item) {
        allItems.addElement(item);
        this.visibleItems.addElement(item);
    }

    /**
     * Marks the screen dirty, closes the dialog and restores the loadout saved when the screen
     * opened.
     */
    public final void close() {
        this.dirty = true;
        GameCanvas.hideDialog();
        this.revertEquipment();
    }

    /**
     * Entries in slotKeys that are still -1 belong to slots that have not changed since the screen
     * opened.
     */
    public final void saveEquipment() {
        GameCanvas.showCancelDialog(Strings.saveConfirm());
        Session.getInstance().sendEquipChange(this.slotKeys);
    }

    /**
     * Does nothing when the list is empty. It shows a message when the item's quality is above the
     * player's level, and returns early if the item id is already in any of the five loadout
     * slots. Otherwise it marks the matching slot as pending, applies the loadout, and copies the
     * item's stats into that equipment slot.
     */
    public final void equipSelected() {
        if (this.visibleItems.size() == 0) {
            return;
        }
        PlayerInfo charInfo = TerrainMidlet.player;
        ItemStats selectedItem = this.getSelectedItem();
        if (selectedItem.quality > charInfo.level) {
            GameCanvas.showMessage("B\u1ea1n ph\u1ea3i tr\u00ean level " + selectedItem.quality
                    + " m\u1edbi c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng tr\u1ea1ng b\u1ecb n\u00e0y");
            return;
        }
        int i = 0;
        while (i < 5) {
            if (selectedItem.itemId == charInfo.equips[charInfo.gunType][i]) {
                return;
            }
            ++i;
        }
        for (i = 0; i < this.slotTypes.length; ++i) {
            if (selectedItem.rarity != this.slotTypes[i]) continue;
            this.equippedIds[i] = selectedItem.itemId;
            this.slotKeys[i] = selectedItem.instanceId;
        }
        // Read before applyEquipment overwrites the loadout, so equippedItem is the item being
        // replaced; if this read moved later, it would return the new item instead.
        short equippedId = charInfo.equips[charInfo.gunType][selectedItem.rarity];
        ItemStats equippedItem = EquipmentSet.findItem(charInfo.gunType, selectedItem.rarity, equippedId);
        charInfo.clearBattle(selectedItem, equippedItem);
        this.applyEquipment();
        this.refreshEquipped();
        i = 0;
        while (i < 5) {
            charInfo.equipment.slots[selectedItem.rarity].stats[i] = selectedItem.stats[i];
            ++i;
        }
        // When nothing was equipped in this slot before, applyStatsFrom is applied from the new
        // item.
        if (equippedItem == null) {
            charInfo.equipment.applyStatsFrom(selectedItem);
        }
        this.computeStats();
    }

    public final void openItems() {
        GameCanvas.showMessage(this.detailText);
    }

    /**
     * Returns null only for an empty list; it assumes selectedIndex is within range.
     */
    private ItemStats getSelectedItem() {
        ItemStats itme = null;
        if (this.visibleItems.size() != 0) {
            itme = (ItemStats) this.visibleItems.elementAt(this.selectedIndex);
        }
        return itme;
    }

    /**
     * Writes the saved ids back into the role's loadout, points visibleItems at the saved list,
     * and rebuilds the formation and the equipped icons.
     */
    public final void revertEquipment() {
        PlayerInfo charInfo = TerrainMidlet.player;
        int i = 0;
        while (i < this.savedEquipIds.length) {
            charInfo.equips[charInfo.gunType][i] = this.savedEquipIds[i];
            ++i;
        }
        this.visibleItems = this.savedItems;
        charInfo.refreshEquips();
        charInfo.applyEquipment();
        this.refreshEquipped();
    }

    /**
     * Copies the loadout into both savedEquipIds and equippedIds, so the pending ids start out
     * equal to the live ones.
     */
    public final void snapshotEquipment() {
        PlayerInfo charInfo = TerrainMidlet.player;
        int i = 0;
        while (i < 5) {
            this.savedEquipIds[i] = charInfo.equips[charInfo.gunType][i];
            this.equippedIds[i] = this.savedEquipIds[i];
            ++i;
        }
    }

    private void applyEquipment() {
        PlayerInfo charInfo = TerrainMidlet.player;
        int i = 0;
        while (i < this.equippedIds.length) {
            if (this.equippedIds[i] != -1) {
                charInfo.equips[charInfo.gunType][i] = this.equippedIds[i];
            }
            ++i;
        }
        charInfo.refreshEquips();
    }

    public final void openBag() {
        this.dirty = true;
        GameCanvas.saveGame.enter(GameCanvas.dataStore);
    }

    /**
     * The order matters: the snapshot is taken before anything can change, and slotKeys is reset
     * to -1 so that saveEquipment only reports slots changed later. The list is then refiltered
     * before the icons, stats and comparison are rebuilt from it.
     */
    public final void openPreviousScreen() {
        this.dirty = false;
        this.selectedIndex = 0;
        this.savedItems = this.visibleItems;
        this.snapshotEquipment();
        this.buildDetailText();
        TerrainMidlet.player.refreshEquips();
        TerrainMidlet.player.applyEquipment();
        int i = 0;
        while (i < 5) {
            this.slotKeys[i] = -1;
            ++i;
        }
        this.filterVisible();
        this.refreshEquipped();
        this.computeStats();
        this.reloadSelected();
        Log.d("MY EQUIP SIZE= " + this.visibleItems.size());
    }

    public final void show(BaseScreen bd) {
        super.show(bd);
    }

    /**
     * Adds up baseStats and growth across the five equipped slots, skipping empty ones, and
     * combines them with the player's own values using integer arithmetic.
     */
    private void computeStats() {
        byte i;
        PlayerInfo c = TerrainMidlet.player;
        int[] sums = new int[5];
        int[] pcts = new int[5];
        for (i = 0; i < 5; i = (byte) (i + 1)) {
            ItemStats it = c.equipment.slots[i];
            if (it == null) continue;
            for (int j = 0; j < 5; ++j) {
                sums[j] = sums[j] + it.baseStats[j];
                pcts[j] = pcts[j] + it.growth[j];
                Log.d("ability1= " + sums[1]);
            }
        }
        // For example, with player base 5, item sum 3 and growth 10%: 1000 + 50 + 30 = 1080, then
        // 1080 + 1005 * 10 / 100 = 1180.
        this.statValues[0] = 1000 + c.baseHp[0] * 10 + sums[0] * 10;
        this.statValues[0] = this.statValues[0] + (1000 + c.baseHp[0]) * pcts[0] / 100;
        short bootsMul = EquipmentSet.findGroup(c.gunType).count;
        int ab1 = sums[1] + c.hp[1];
        int ab2 = sums[2] + c.hp[2];
        int ab3 = sums[3] + c.hp[3];
        int ab4 = sums[4] + c.hp[4];
        // For example, with boots 100, ab1 = 30 and pcts[1] = 5: 100 * (100 + 10 + 5) / 100 = 115.
        this.statValues[1] = bootsMul * (100 + ab1 / 3 + pcts[1]) / 100;
        // For example, with ab2 = 12 and 25%: 120 + 120 * 25 / 100 = 150.
        this.statValues[2] = ab2 * 10;
        this.statValues[2] = this.statValues[2] + this.statValues[2] * pcts[2] / 100;
        this.statValues[3] = ab3 * 10;
        this.statValues[3] = this.statValues[3] + this.statValues[3] * pcts[3] / 100;
        this.statValues[4] = ab4 * 10;
        this.statValues[4] = this.statValues[4] + this.statValues[4] * pcts[4] / 100;
    }

    /**
     * Draws five rows 18 pixels apart. Each row has its icon from row i of the icons sheet, the
     * total at +26, the stat difference at +56 and the growth difference at +75. Differences are
     * drawn as absolute values, and the font shows the sign.
     */
    private void drawStats(Graphics g) {
        Fonts.headerFont.drawString(g, "Level: " + TerrainMidlet.player.level, this.screenWidth / 2 + 24, this.panelY + 22, 3);
        Fonts.headerFont.drawString(g, "%", this.screenWidth / 2 + 75, this.panelY + 22, 3);
        for (int i = 0; i < 5; ++i) {
            g.drawRegion(BattleScreen.statImage, 0, i << 4, 16, 16, 0, this.screenWidth / 2 - 1, this.panelY + 46 + i * 18, 3);
            g.setColor(2378093);
            g.fillRect(GameCanvas.screenWidth / 2 + 9, this.panelY + 38 + i * 18, 35, 16);
            g.fillRect(GameCanvas.screenWidth / 2 + 46, this.panelY + 38 + i * 18, 18, 16);
            g.fillRect(GameCanvas.screenWidth / 2 + 66, this.panelY + 38 + i * 18, 19, 16);
            PlayerInfo c = TerrainMidlet.player;
            String attr = String.valueOf(c.baseHp[i]);
            String diff = String.valueOf(Math.abs(c.statDelta[i]));
            String bonus = String.valueOf(Math.abs(c.bonusDelta[i]));
            Fonts.normalFont.drawString(g, String.valueOf(this.statValues[i]), this.screenWidth / 2 + 26, this.panelY + 39 + i * 18, 3);
            // sign: 0 unchanged, 1 higher, 2 lower
            if (c.statSign[i] == 0) {
                Fonts.normalFont.drawString(g, diff, this.screenWidth / 2 + 56, this.panelY + 39 + i * 18, 3);
            }
            if (c.statSign[i] == 2) {
                Fonts.warningFont.drawString(g, diff, this.screenWidth / 2 + 56, this.panelY + 39 + i * 18, 3);
            }
            if (c.statSign[i] == 1) {
                Fonts.highlightFont.drawString(g, diff, this.screenWidth / 2 + 56, this.panelY + 39 + i * 18, 3);
            }
            if (c.bonusSign[i] == 0) {
                Fonts.normalFont.drawString(g, bonus, this.screenWidth / 2 + 75, this.panelY + 39 + i * 18, 3);
            }
            if (c.bonusSign[i] == 2) {
                Fonts.warningFont.drawString(g, bonus, this.screenWidth / 2 + 75, this.panelY + 39 + i * 18, 3);
            }
            if (c.bonusSign[i] != 1) continue;
            Fonts.highlightFont.drawString(g, bonus, this.screenWidth / 2 + 75, this.panelY + 39 + i * 18, 3);
        }
    }

    /**
     * Leaves detailText empty when nothing is selected. Otherwise it lists each non-zero base stat
     * and then each non-zero growth percentage with its label; every entry but the first-stat base
     * value starts with a space.
     */
    private void buildDetailText() {
        this.nameOffset = -1;
        this.detailText = "";
        ItemStats it = this.getSelectedItem();
        if (it == null) {
            return;
        }
        this.nameX = this.screenWidth / 2 - 4;
        Fonts.headerFont.stringWidth(it.description);
        this.itemName = it.description;
        ItemStats item = it;
        String text = "";
        if (item.baseStats[0] != 0) {
            text = text + "Sinh l\u1ef1c +" + item.baseStats[0];
        }
        if (item.baseStats[1] != 0) {
            text = text + " S\u1ee9c m\u1ea1nh +" + item.baseStats[1];
        }
        if (item.baseStats[2] != 0) {
            text = text + " Ph\u00f2ng th\u1ee7 +" + item.baseStats[2];
        }
        if (item.baseStats[3] != 0) {
            text = text + " May m\u1eafn +" + item.baseStats[3];
        }
        if (item.baseStats[4] != 0) {
            text = text + " \u0110\u1ed3ng \u0111\u1ed9i +" + item.baseStats[4];
        }
        if (item.growth[0] != 0) {
            text = text + " Sinh l\u1ef1c +" + item.growth[0] + "%";
        }
        if (item.growth[1] != 0) {
            text = text + " S\u1ee9c m\u1ea1nh +" + item.growth[1] + "%";
        }
        if (item.growth[2] != 0) {
            text = text + " Ph\u00f2ng th\u1ee7 +" + item.growth[2] + "%";
        }
        if (item.growth[3] != 0) {
            text = text + " May m\u1eafn +" + item.growth[3] + "%";
        }
        if (item.growth[4] != 0) {
            text = text + " \u0110\u1ed3ng \u0111\u1ed9i +" + item.growth[4] + "%";
        }
        Log.d("detail=" + text);
        this.detailText = text;
        Fonts.headerFont.stringWidth(this.itemName);
    }

    // moves the offset by its direction and bounces between 5 and -limit
    private static game.Vector2 scrollText(game.Vector2 pt, int limit) {
        pt.x += pt.y;
        if (pt.y == -1 && Math.abs(pt.x) > limit) {
            pt.y = -pt.y;
        }
        if (pt.y == 1 && pt.x > 5) {
            pt.y = -pt.y;
        }
        return pt;
    }

    /**
     * Looks up the item for each of the five slots by role, slot index and loadout id, for current
     * role only.
     */
    private void refreshEquipped() {
        for (int i = 0; i < 5; ++i) {
            PlayerInfo c = TerrainMidlet.player;
            this.equippedItems[i] = EquipmentSet.findItem(c.gunType, (byte) i, c.equips[c.gunType][i]);
        }
    }

    /**
     * Draws the slot highlight, the five slots, the avatar, the item grid, two text lines and the
     * stat table, in that order.
     */
    public final void paint(Graphics g) {
        int x;
        int y;
        super.paint(g);
        g.setColor(16767817);
        // Two light frames and one dark outer frame mark the highlighted slot.
        g.drawRect(this.slotX[this.selectedSlot] - 9, this.slotY[this.selectedSlot] - 9, 17, 17);
        g.drawRect(this.slotX[this.selectedSlot] - 10, this.slotY[this.selectedSlot] - 10, 19, 19);
        g.setColor(1521982);
        g.drawRect(this.slotX[this.selectedSlot] - 11, this.slotY[this.selectedSlot] - 11, 21, 21);
        for (int i = 0; i < 5; ++i) {
            x = this.slotX[i];
            y = this.slotY[i];
            g.setColor(4156571);
            g.fillRoundRect(x - 1 - 9, y - 1 - 9, 20, 20, 4, 4);
            g.setColor(16774532);
            g.fillRect(x - 1 - 8, y - 1 - 8, 18, 18);
            if (this.equippedItems[i] != null) {
                this.equippedItems[i].drawIcon(g, this.slotX[i] - 8, this.slotY[i] - 8);
                continue;
            }
            g.drawRegion(BattleScreen.itemImage, 0, 0, 16, 16, 0, this.slotX[i], this.slotY[i], 3);
        }
        PlayerInfo player = TerrainMidlet.player;
        byte charRole = player.gunType;
        // Picks 5 on two of every five frames and 4 on the other three.
        int effectFrame = GameCanvas.frameCounter % 5 > 2 ? 5 : 4;

        Unit.drawItem(charRole, effectFrame, GameCanvas.screenWidth / 2 - 52, this.panelY + 71, 0, player.equipment, g);


        int listX = this.screenWidth / 2 - 78;
        int listY = this.panelY + 102;
        int gridX = listX;
        g.setColor(4156571);
        g.fillRoundRect(this.screenWidth / 2 - 86, this.panelY + 96, 72, 67, 6, 6);

        g.setColor(4156571);
        g.drawRoundRect(this.screenWidth / 2 - 86, this.panelY + 96, 72, 67, 6, 6);
        // The clip is 62 by 60, so three rows of 20-pixel cells show at a time; the translation
        // scrolls the grid by scrollOffset.
        g.setClip(gridX - 1, listY - 1, 62, 60);
        g.translate(0, -scrollOffset);
        int col = 0;
        int row = 0;
        x = 0;
        y = 0;
        for (int i = 0; i < this.visibleItems.size(); ++i) {
            ItemStats item = (ItemStats) this.visibleItems.elementAt(i);
            int cellX = gridX + col * 20;
            int cellY = listY + row * 20;
            if (item != null) {
                PlayerInfo p = TerrainMidlet.player;
                // Items that are currently equipped in their rarity slot get a blue background.
                if (p.equipment.slots[item.rarity] != null && item.itemId == p.equipment.slots[item.rarity].itemId) {
                    g.setColor(4819660);
                    g.fillRect(cellX, cellY, 16, 16);
                }
                if (this.selectedIndex == i) {
                    g.setColor(16767817);
                    g.fillRect(cellX - 1, cellY - 1, 18, 18);
                    // Keeps the selected row as the second visible row; for example, row 4 has
                    // cellY = listY + 80, which gives a target of 60.
                    scrollTarget = cellY - (listY + 20);
                    ItemStats selectedItem = (ItemStats) this.visibleItems.elementAt(this.selectedIndex);
                    if (item != null) {
                        // Sets selectedSlot to the index whose type equals the selected item's
                        // rarity.
                        for (int s = 0; s < this.slotTypes.length; ++s) {
                            if (selectedItem.rarity != this.slotTypes[s]) continue;
                            this.selectedSlot = s;
                        }
                    }
                }
                item.drawIcon(g, cellX, cellY);
            }
            ++col;
            if (col != 3) continue;
            col = 0;
            ++row;
        }
        // Removes the grid clip and translation before the lower panel is drawn.
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        g.setColor(1521982);
        g.setClip(this.screenWidth / 2 - 9, this.panelY + 40 + 90, 95, 60);
        g.fillRoundRect(this.screenWidth / 2 - 9, this.panelY + 40 + 90, 95, 16, 6, 6);
        g.fillRoundRect(this.screenWidth / 2 - 9, this.panelY + 58 + 90, 95, 16, 6, 6);
        PlayerInfo player1 = TerrainMidlet.player;
        x = 0;
        String s = Log.rankText(player1.money) + Strings.openBracket() + "-" + player1.maxHp + Strings.closeBracket();
        int textWidth = Fonts.headerFont.stringWidth(s);
        // Only text wider than 85 pixels scrolls, and it travels up to 80 pixels less than its
        // width.
        if (textWidth > 85) {
            SpriteSheet.scrollText(this.nameScroll, textWidth - 80);
        }
        x += this.nameScroll.x;

        y = this.panelY + 41 + 90;
        Fonts.normalFont.drawString(g, s, this.nameX + x, y, 0);
        x = this.screenWidth / 2 - 4;
        y = this.panelY + 59 + 90;
        int plus = 0;
        textWidth = Fonts.headerFont.stringWidth(this.itemName);
        if (textWidth > 85) {
            SpriteSheet.scrollText(this.detailScroll, textWidth - 80);
        }
        plus += this.detailScroll.x;
        // Uses the name set by buildDetailText; reloadSelected sets detailScroll.x to -1 whenever
        // the selection changes.
        Fonts.highlightFont.drawString(g, this.itemName, x + this.nameOffset + plus, y, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.drawStats(g);
        this.drawCommands(g);
    }

    /**
     * Compares the selected item with the item in the equipment slot of the same rarity. For each
     * stat it stores new minus old, and a sign code of 0, 1 or 2 that drawStats reads. For
     * example, new 5 against old 8 gives -3 and sign 2, drawn as "3" in the warning font.
     */
    private void reloadSelected() {
        if (this.visibleItems.size() == 0) {
            return;
        }
        try {

            PlayerInfo charInfo = TerrainMidlet.player;
            ItemStats selectedItem = this.getSelectedItem();
            ItemStats equippedItem = null;
            equippedItem = EquipmentSet.findItem(charInfo.gunType, selectedItem.rarity, charInfo.equips[charInfo.gunType][selectedItem.rarity]);
            equippedItem = charInfo.equipment.slots[selectedItem.rarity];
            ItemStats currentItem = selectedItem;
            PlayerInfo character = charInfo;
            byte[] newStats = currentItem.baseStats;
            byte[] oldStats = null;
            byte[] newGrowth = currentItem.growth;
            byte[] oldGrowth = null;
            if (equippedItem != null) {
                oldStats = equippedItem.baseStats;
                oldGrowth = equippedItem.growth;
            }
            int k = 0;
            while (k < 5) {
                byte newStat = 0;
                byte newBonus = 0;
                if (currentItem != null) {
                    newStat = newStats[k];
                    newBonus = newGrowth[k];
                }
                byte oldStat = 0;
                byte oldBonus = 0;
                if (equippedItem != null) {
                    oldStat = oldStats[k];
                    oldBonus = oldGrowth[k];
                }
                // When the slot is empty, a new Item is created, and its stats give the old side
                // of each difference.
                if (equippedItem == null) {
                    equippedItem = new ItemStats();
                    int m = 0;
                    while (m < 5) {
                        equippedItem.baseStats[k] = 0;
                        equippedItem.growth[k] = 0;
                        ++m;
                    }
                    oldStats = equippedItem.baseStats;
                    character.statDelta[k] = newStat - oldStats[k];
                    oldGrowth = equippedItem.growth;
                    character.bonusDelta[k] = newBonus - oldGrowth[k];
                } else {
                    character.statDelta[k] = newStat - oldStat;
                    character.bonusDelta[k] = newBonus - oldBonus;
                }
                if (character.statDelta[k] == 0) {
                    character.statSign[k] = 0;
                } else if (character.statDelta[k] > 0) {
                    character.statSign[k] = 1;
                } else {
                    character.statSign[k] = 2;
                }
                if (character.bonusDelta[k] == 0) {
                    character.bonusSign[k] = 0;
                } else if (character.bonusDelta[k] > 0) {
                    character.bonusSign[k] = 1;
                } else {
                    character.bonusSign[k] = 2;
                }
                ++k;
            }
            // The detail text is rebuilt after the differences, and the name scroll restarts.
            this.buildDetailText();
            this.detailScroll.x = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys 4 and 6 move the selection by one and wrap around the list; keys 8 and 2 move by one
     * row of three and are clamped to the ends. Each key flag is cleared, so one press moves the
     * selection once. For example, with 7 items at index 5, key 8 gives 8, clamped to 6.
     */
    public final void update() {
        super.update();
        if (this.visibleItems.size() == 0) {
            return;
        }
        if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.itemCount - 1;
            }
            this.reloadSelected();
        }
        if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            ++this.selectedIndex;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = 0;
            }
            this.reloadSelected();
        }
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            this.selectedIndex += 3;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = this.itemCount - 1;
            }
            this.reloadSelected();
        }
        if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            this.selectedIndex -= 3;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            this.reloadSelected();
        }
    }

    public final void tick() {
        super.tick();
        this.itemCount = this.visibleItems.size();
        // ease the list scroll toward the selected row
        if (scrollOffset != scrollTarget) {
            // Each tick moves about a quarter of the remaining distance. For example, from 0
            // toward 60 the step is 240, which moves 15 pixels; the next step is 180, which moves
            // 11 and keeps 4 sixteenths.
            SpriteSheet.scrollStep = scrollTarget - scrollOffset << 2;
            scrollFraction += scrollStep;
            scrollOffset += scrollFraction >> 4;
            scrollFraction &= 0xF;
        }
        // This is the ceiling of itemCount / 3; for example, 7 items give 3 rows and a maximum
        // offset of 0.
        this.rowCount = this.itemCount / 3;
        if (this.itemCount % 3 != 0) {
            ++this.rowCount;

        }
        int maxOffset = this.rowCount * 20 - 60;
        if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
        }
        // This runs after the upper clamp, so when there are fewer than three rows and maxOffset
        // is negative, the offset ends at 0.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    /**
     * After this call allItems is null, so setItems or cinitclone must run before the list is used
     * again.
     */
    public static void clears() {
        allItems = null;
        panelImage = null;
        scrollTarget = 0;
        scrollOffset = 0;
        scrollFraction = 0;
        scrollStep = 0;
    }
}
