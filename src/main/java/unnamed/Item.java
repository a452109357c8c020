/*
 * Describes a game item and draws item icons from one sprite sheet. Static tables hold the names,
 * the per-type weights and heights, the grid spacing and the column count. initStatics fills them
 * when the class loads, clearStatics empties them, and the constructor copies the per-type values
 * into each new Item. initStatics must therefore have run before any Item is built or drawn. Icons
 * are 16x16 cells stacked vertically in the sheet, starting two cells below its top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Item {

    private static Image sheet;
    public static String[] names;
    private static byte[] weights;
    private static byte[] heights;
    public byte type;
    public String name;
    public byte rarity;
    public short value;
    public byte level;
    public byte count;
    public byte height;
    public byte weight;
    public boolean costly;
    public boolean special;
    private static int spacing;
    public static int columns;

    /**
     * itemType indexes names, heights and weights directly, so it must be a valid index into all
     * three tables.
     */
    public Item(byte itemType, byte itemRarity, short itemValue) {
        this.type = itemType;
        this.rarity = itemRarity;
        this.level = 0;
        this.count = 0;
        this.value = itemValue;
        this.name = names[itemType];
        this.height = heights[itemType];
        this.weight = weights[itemType];
        this.costly = false;

        // Types 0 and 1 become special, and their rarity is forced to 99 whatever was passed in.
        // Types 12 to 15 are marked costly.
        switch (this.type) {
            case 0:
                this.special = true;
                this.rarity = 99;
                break;
            case 1:
                this.special = true;
                this.rarity = 99;
                break;
            case 12:
                this.costly = true;
                break;
            case 13:
                this.costly = true;
                break;
            case 14:
                this.costly = true;
                break;
            case 15:
                this.costly = true;
                break;
        }
    }

    public static void drawIcon(Graphics g, int itemType, int x, int y) {
        try {
            // Because + binds tighter than <<, the source y is (itemType + 2) * 16, so type 3
            // reads the cell at y = 80. If drawRegion throws, a white 16x16 square is drawn in
            // place of the icon.
            g.drawRegion(sheet, 0, itemType + 2 << 4, 16, 16, 0, x, y, 0);
        } catch (Exception exception) {
            g.setColor(16777215);
            g.fillRect(x, y, 16, 16);
        }
    }

    public final void drawIcon(Graphics g, int x, int y) {
        try {
            // Uses the same cell lookup and white-square fallback as the static form, driven by
            // this item's own type.
            g.drawRegion(sheet, 0, this.type + 2 << 4, 16, 16, 0, x, y, 0);
        } catch (Exception exception) {
            g.setColor(16777215);
            g.fillRect(x, y, 16, 16);
        }
    }

    /**
     * Lays icons out left to right in rows of columns cells, each step 16 + spacing pixels wide.
     * With spacing 2 and 4 columns, index 5 lands at (x + 18, y + 18). A negative cursor
     * highlights nothing.
     */
    public static void drawIconGrid(Graphics g, int[] items, int cursor, int x, int y) {
        int col = 0;
        int row = 0;
        for (int i = 0; i < items.length; i++) {
            int drawX = x + col * (16 + spacing);
            int drawY = y + row * (16 + spacing);

            if (cursor >= 0 && i == cursor) {
                // The highlight colour switches on frameCount modulo 5: one colour for residues 3
                // and 4, the other for 0 to 2. The filled square reaches spacing / 2 pixels beyond
                // the icon on each side.
                g.setColor(selnoVo.GameView.frameCount % 5 > 2 ? 16776960 : 16711680);
                g.fillRect(drawX - spacing / 2, drawY - spacing / 2, 16 + spacing, 16 + spacing);
            }

            // This call has no try block, so an exception from drawRegion reaches the caller.
            g.drawRegion(sheet, 0, items[i] + 2 << 4, 16, 16, 0, drawX, drawY, 0);

            col++;
            if (col > columns - 1) {
                col = 0;
                row++;
            }
        }
    }

    /**
     * After this runs, no Item may be constructed or drawn until initStatics runs again.
     */
    public static void clearStatics() {
        sheet = null;
        names = null;
        weights = null;
        heights = null;
        spacing = 0;
        columns = 0;
    }

    public static void initStatics() {
        sheet = BattleScreen.imgItem;
        names = Strings.itemNames();
        weights = new byte[]{2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        heights = new byte[]{0, 0, 30, 20, 20, 20, 30, 10, 10, 30, 30, 10, 5, 5, 5, 5, 10, 5, 10, 10, 10, 10, 10, 20, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
        spacing = 2;
        columns = 4;
    }

    static {
        Static.regClass(33);
        initStatics();
    }
}
