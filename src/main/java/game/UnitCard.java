/*
 * Describes one unit card and draws unit icons. Static per-kind tables of names, costs and speeds
 * are filled by cinitclone at class load and emptied by clears. The constructor copies its kind's
 * entries into the instance. Icons are 16x16 cells cut from one shared sheet, drawn singly or in a
 * grid.
 */
package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UnitCard {

    private static Image iconSheet;
    public static String[] names;
    private static byte[] speeds;
    private static byte[] costs;
    /**
     * columns is the number of icons per grid row, and gap is the pixel spacing between cells.
     */
    public static int columns;
    private static int gap;
    public byte cost;
    public byte speed;
    public boolean isSpecial;
    public boolean isInstant;
    public byte stack;
    public byte count;
    public String label;
    public byte kind;
    public byte tier;
    public short amount;

    /**
     * kind must be a valid index into names, costs and speeds; speeds has 32 entries, so kind 32
     * or more throws ArrayIndexOutOfBoundsException.
     */
    public UnitCard(byte kind, byte tier, short amount) {
        this.kind = kind;
        this.tier = tier;
        this.stack = 0;
        this.count = 0;
        this.amount = amount;
        this.label = names[kind];
        this.cost = costs[kind];
        this.speed = speeds[kind];
        this.isSpecial = false;
        switch (this.kind) {
            // Kinds 0 and 1 are instant and their tier is forced to 99 whatever was passed in.
            case 0:
                this.isInstant = true;
                this.tier = 99;
                break;
            case 1:
                this.isInstant = true;
                this.tier = 99;
                break;
            // Kinds 12 to 15 are marked special; their table entries give cost 5 and speed -1.
            case 12:
                this.isSpecial = true;
                break;
            case 13:
                this.isSpecial = true;
                break;
            case 14:
                this.isSpecial = true;
                break;
            case 15:
                this.isSpecial = true;
                break;
        }
    }

    public static void drawIcon(Graphics g, int index, int x, int y) {
        try {
            // Cells are 16 pixels tall and the first two rows are skipped, so index 3 reads from y
            // = (3 + 2) << 4 = 80.
            g.drawRegion(iconSheet, 0, (index + 2) << 4, 16, 16, 0, x, y, 0);
        } catch (Exception e) {
            g.setColor(0x00FFFFFF);
            g.fillRect(x, y, 16, 16);
        }
    }

    /**
     * Works like drawIcon, with this card's kind as the index.
     */
    public final void drawIconAt(Graphics g, int x, int y) {
        try {
            g.drawRegion(iconSheet, 0, (this.kind + 2) << 4, 16, 16, 0, x, y, 0);
        } catch (Exception e) {
            g.setColor(0x00FFFFFF);
            g.fillRect(x, y, 16, 16);
        }
    }

    /**
     * Lays icons out row by row with columns per row and cells 16 + gap = 18 pixels apart, so with
     * 4 columns i = 5 lands at (startX + 18, startY + 18). Unlike drawIcon, errors here are not
     * caught.
     */
    public static void drawGrid(Graphics g, int[] indices, int highlightIndex, int startX, int startY) {
        int col = 0;
        int row = 0;
        for (int i = 0; i < indices.length; ++i) {
            int drawX = startX + col * (16 + gap);
            int drawY = startY + row * (16 + gap);
            if (highlightIndex >= 0 && i == highlightIndex) {
                // The highlight blinks yellow when frameCounter % 5 is 3 or 4 and red otherwise,
                // reaching gap / 2 = 1 pixel past the icon on each side.
                g.setColor(GameCanvas.frameCounter % 5 > 2 ? 0x00FFFF00 : 0x00FF0000);
                g.fillRect(drawX - gap / 2, drawY - gap / 2, 16 + gap, 16 + gap);
            }
            g.drawRegion(iconSheet, 0, (indices[i] + 2) << 4, 16, 16, 0, drawX, drawY, 0);
            ++col;
            if (col > columns - 1) {
                col = 0;
                ++row;
            }
        }
    }

    public static void cinitclone() {
        iconSheet = BattleScreen.itemImage;
        names = Strings.unitNames();
        byte[] speeds = new byte[32];
        speeds[0] = 2;
        speeds[1] = 2;
        speeds[2] = 1;
        speeds[3] = 1;
        speeds[4] = 1;
        speeds[5] = 1;
        speeds[6] = 1;
        speeds[7] = 1;
        speeds[8] = 1;
        speeds[9] = 1;
        speeds[10] = 1;
        speeds[11] = 1;
        speeds[12] = -1;
        speeds[13] = -1;
        speeds[14] = -1;
        speeds[15] = -1;
        speeds[16] = 1;
        speeds[17] = 1;
        speeds[18] = 1;
        speeds[19] = 1;
        speeds[20] = 1;
        speeds[21] = 1;
        speeds[22] = 1;
        speeds[23] = 1;
        speeds[24] = 1;
        speeds[25] = 1;
        speeds[26] = 1;
        speeds[27] = 1;
        speeds[28] = 1;
        speeds[29] = 1;
        speeds[30] = 1;
        speeds[31] = 1;
        UnitCard.speeds = speeds;
        byte[] costs = new byte[34];
        costs[0] = 0;
        costs[1] = 0;
        costs[2] = 30;
        costs[3] = 20;
        costs[4] = 20;
        costs[5] = 20;
        costs[6] = 30;
        costs[7] = 10;
        costs[8] = 10;
        costs[9] = 30;
        costs[10] = 30;
        costs[11] = 10;
        costs[12] = 5;
        costs[13] = 5;
        costs[14] = 5;
        costs[15] = 5;
        costs[16] = 10;
        costs[17] = 5;
        costs[18] = 10;
        costs[19] = 10;
        costs[20] = 10;
        costs[21] = 10;
        costs[22] = 10;
        costs[23] = 20;
        costs[24] = 10;
        costs[25] = 10;
        costs[26] = 10;
        costs[27] = 10;
        costs[28] = 10;
        costs[29] = 10;
        costs[30] = 10;
        costs[31] = 10;
        costs[32] = 10;
        costs[33] = 10;
        UnitCard.costs = costs;
        UnitCard.gap = 2;
        UnitCard.columns = 4;
    }

    // <clinit>
  	static {
        try {
            Static.regClass(33);
            cinitclone();
        } finally {}
	}

    /**
     * After this, the constructor and the draw methods fail until cinitclone runs again.
     */
    public static void clears() {
        iconSheet = null;
        names = null;
        speeds = null;
        costs = null;
        gap = 0;
        columns = 0;
    }
}
