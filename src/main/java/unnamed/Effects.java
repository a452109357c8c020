/*
 * Holds one drawable part of a character: its sprite-sheet regions for each animation frame, five
 * stat values, and flat and percentage bonuses. Stats come from base values plus a growth share of
 * the current TerrainMidlet.config hp array. update rebuilds them from stored values, and setStats
 * adds them from a packed byte array. drawPart paints one frame's region around the body sprite
 * that ShopItem draws, and drawIcon paints a small badge from EquipMenu's image.
 */
package unnamed;

import selnoVo.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effects {

    public int power;

    public byte slot;
    public short heroId;
    public byte kind;
    /**
     * These arrays hold the source regions and offsets for each animation frame; drawPart reads
     * only indexes 0 to 5.
     */
    public short[] srcX;
    public short[] srcY;
    public byte[] srcW;
    public byte[] srcH;
    public byte[] offsetX;
    public byte[] offsetY;
    public short frame;
    public byte direction;

    public byte iconIndex;
    /**
     * stats holds the five computed values. baseStats and growth are their sources, and bonus and
     * bonusPercent are the flat and percentage extras. All five arrays use the same stat order as
     * describeBonuses.
     */
    public short[] stats = new short[5];
    public byte[] baseStats = new byte[5];
    public byte[] growth = new byte[5];
    public byte[] bonus = new byte[5];
    public byte[] bonusPercent = new byte[5];
    public int experience;
    public byte rank;
    public int posX;
    public int posY;
    public byte state;
    public boolean selected = false;
    public String label;


    public Effects(short heroId, byte slot, byte type, short[] srcX, short[] srcY, byte[] srcW, byte[] srcH, byte[] offsetX, byte[] offsetY, short frame, byte direction) {
        this.heroId = heroId;
        this.slot = slot;
        this.kind = 6;
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcW = srcW;
        this.srcH = srcH;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frame = frame;
        this.slot = slot;
        this.direction = direction;
    }

    public Effects() {
    }

    public final void update() {
        FriendEntry level = TerrainMidlet.config;

        // Each stat is rebuilt from zero as baseStats[i] + hp[i] * growth[i] / 100, using integer
        // division. For example, base 10, hp 200 and growth 25 give 10 + 50 = 60.
        for (int i = 0; i < 5; i++) {
            this.stats[i] = 0;
            this.stats[i] += this.baseStats[i];
            this.stats[i] += level.hp[i] * this.growth[i] / 100;
        }

    }

    /**
     * stats arrives as (base, growth) pairs, one pair per stat, so a full set is 10 bytes. The
     * values are added to what stats already holds rather than replacing it.
     */
    public final void setStats(byte[] stats) {
        FriendEntry friend = TerrainMidlet.config;
        int base = 0;
        int growth = 0;
        int l = 0;

        int k;
        for (k = 0; k < stats.length; k++) {
            if (k % 2 == 0) {
                // For example, the pair (10, 50) with hp[0] = 200 adds 10 and then 200 * 50 / 100
                // = 100, so stats[0] grows by 110. base advances only after the odd element.
                this.stats[base] += stats[k];
            } else {
                this.stats[base] += friend.hp[base] * stats[k] / 100;
                ++base;
            }
        }

        // This second pass stores the same pairs, so a later update call can rebuild the same
        // amounts from baseStats and growth.
        for (k = 0; k < stats.length; k++) {
            if (k % 2 == 0) {
                this.baseStats[growth] = stats[k];
                ++growth;
            } else {
                this.growth[l] = stats[k];
                ++l;
            }
        }

    }

    /**
     * Uses the same pair layout as setStats: even bytes go to the flat bonus and odd bytes to the
     * percentage bonus of the same stat.
     */
    public final void setBonuses(byte[] stats) {
        int base = 0;
        int growth = 0;

        for (int k = 0; k < stats.length; k++) {
            if (k % 2 == 0) {
                bonus[base] = stats[k];
                ++base;
            } else {
                bonusPercent[growth] = stats[k];
                ++growth;
            }
        }

    }

    /**
     * Lists only the non-zero bonuses, all flat ones first and then the percentage ones. Every
     * entry ends with a space except the last percentage entry, and all zeros give an empty
     * string.
     */
    public final String describeBonuses() {
        String result = "";
        if (bonus[0] != 0) {
            result = result + "Sinh lực +" + bonus[0] + " ";
        }

        if (bonus[1] != 0) {
            result = result + "Sức mạnh +" + bonus[1] + " ";
        }

        if (bonus[2] != 0) {
            result = result + "Phòng thủ +" + bonus[2] + " ";
        }

        if (bonus[3] != 0) {
            result = result + "May mắn +" + bonus[3] + " ";
        }

        if (bonus[4] != 0) {
            result = result + "Đồng đội +" + bonus[4] + " ";
        }

        if (bonusPercent[0] != 0) {
            result = result + "Sinh lực +" + bonusPercent[0] + "% ";
        }

        if (bonusPercent[1] != 0) {
            result = result + "Sức mạnh +" + bonusPercent[1] + "% ";
        }

        if (bonusPercent[2] != 0) {
            result = result + "Phòng thủ +" + bonusPercent[2] + "% ";
        }

        if (bonusPercent[3] != 0) {
            result = result + "May mắn +" + bonusPercent[3] + "% ";
        }

        if (bonusPercent[4] != 0) {
            result = result + "Đồng đội +" + bonusPercent[4] + "%";
        }

        return result;
    }

    public final void drawPart(Graphics graphics, int direction, int index, int x, int y) {
        int width = 0;
        int height = 0;

        // The frame size is chosen by iconIndex; any index not listed here stays 0 by 0.
        if (this.iconIndex == 0 || this.iconIndex == 1 || this.iconIndex == 2 || this.iconIndex == 4 || this.iconIndex == 5 || this.iconIndex == 8 || this.iconIndex == 9) {
            width = 24;
            height = 24;
        }

        if (this.iconIndex == 3) {
            width = 30;
            height = 32;
        }

        if (this.iconIndex == 6) {
            width = 29;
            height = 24;
        }

        if (this.iconIndex == 7) {
            width = 32;
            height = 32;
        }

        // Only frames 0 to 5 are drawn, and only for direction 0 or 2, which is passed as the
        // drawRegion transform. Direction 0 draws the region unchanged, anchored top-left.
        // Direction 2 mirrors it and anchors it top-right, since 24 is RIGHT|TOP. For iconIndex 3
        // at x 100, y 200 with offsets 2 and 0, the left edge is 100 - 15 + 20 = 105 and the top
        // is 200 - 32 + 40 = 208.
        if (index < 6) {
            if (direction == 0) {
                graphics.drawRegion(ShopItem.portraits[this.iconIndex], this.srcX[index], this.srcY[index], this.srcW[index], this.srcH[index], direction, x - width / 2 + (this.offsetX[index] + 18), y - height + (this.offsetY[index] + 40), 0);
            }

            if (direction == 2) {
                graphics.drawRegion(ShopItem.portraits[this.iconIndex], this.srcX[index], this.srcY[index], this.srcW[index], this.srcH[index], direction, x + width / 2 - (this.offsetX[index] + 18), y - height + (this.offsetY[index] + 40), 24);
            }
        }

    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        Image badge = EquipMenu.backgroundImage;
        if (badge != null) {
            // Cells are stepped down the strip by the image width, so frame 2 of a 16-wide image
            // starts at y 32. If the image is null, nothing is drawn.
            graphics.drawRegion(badge, 0, this.frame * badge.getWidth(), 16, 16, 0, x, y, 0);
        }
    }
}
