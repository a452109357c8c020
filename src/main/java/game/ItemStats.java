/*
 * Data for one item: five-element stat arrays, per-frame sprite rectangles and offsets, prices and
 * flags. A final stat is a base value plus a growth percentage of the matching hp entry of
 * TerrainMidlet.player, so that player must be set before applyGrowth or loadStats. drawItem
 * renders one of six animation frames on a character, and drawIcon draws the 16-pixel inventory
 * icon.
 */
package game;

import game.selnoVo.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemStats {
	public byte category;
	public short iconFrame;

	/**
	 * Index into EquipmentSet.regionImages and Unit.images. EquipmentSet.findItem sets it, and
	 * drawItem uses it to pick the sprite box size.
	 */
	public byte slot;
	public byte amount;

	public short[] stats;
	public byte[] baseStats;
	public byte[] growth;
	public byte[] bonusFlat;
	public byte[] bonusPercent;

	public short itemId;
	public String description;

	public short[] frameX;
	public short[] frameY;
	public byte[] frameW;
	public byte[] frameH;
	public byte[] offsetX;
	public byte[] offsetY;

	public int buyPrice;
    public int instanceId;
    /**
     * EquipmentSet.applyStatsFrom reads this to choose the target slot (0 to 4).
     */
    public byte rarity;
    public byte grade;
    public byte quality;
    public boolean equipped = false;
    public int index;
    public int sellPrice;

    /**
     * x, y, w, h, ox and oy are stored by reference, with one entry per animation frame. category
     * is always 6 here.
     */
    public ItemStats (short itemId, byte itemStar, byte id,
    		short[] x, short[] y, byte[] w, byte[] h, byte[] ox,
    		byte[] oy, short iconFrame, byte grade) {
       this.stats = new short[5];
       this.baseStats = new byte[5];
       this.growth = new byte[5];
       this.bonusFlat = new byte[5];
       this.bonusPercent = new byte[5];
       this.itemId = itemId;
       this.rarity = itemStar;
       this.category = 6;
       this.frameX = x;
       this.frameY = y;
       this.frameW = w;
       this.frameH = h;
       this.offsetX = ox;
       this.offsetY = oy;
       this.iconFrame = iconFrame;
       this.rarity = itemStar;
       this.grade = grade;
    }

    public ItemStats () {
       this.stats = new short[5];
       this.baseStats = new byte[5];
       this.growth = new byte[5];
       this.bonusFlat = new byte[5];
       this.bonusPercent = new byte[5];
    }

    /**
     * Rebuilds each stat as base + hp[i] * growth[i] / 100, using integer division and truncating
     * the result to short. For example, base 5, hp 200 and growth 15 give 5 + 30 = 35.
     */
    public final void applyGrowth () {
       PlayerInfo lp = TerrainMidlet.player;
       for (int i = 0; i < 5; i++) {
          this.stats[i] = (short) 0;
          this.stats[i] += this.baseStats[i];
          this.stats[i] += lp.hp[i] * this.growth[i] / 100;
       }
    }

    /**
     * datas alternates a flat value and a percent for each stat, allowing at most five pairs. The
     * first loop adds onto the current stats without clearing them: with hp[0] 200 and the pair
     * {10, 50}, stats[0] gains 10 + 100. The second loop stores the raw pairs so that applyGrowth
     * can rebuild from them.
     */
    public final void loadStats (byte[] datas) {
       PlayerInfo lp = TerrainMidlet.player;
       int cnt = 0;
       int g = 0;
       int grown = 0;
       for (int i = 0; i < datas.length; i++) {
          if (i % 2 == 0)
             this.stats[g] += datas[i];
          else {
             this.stats[g] += lp.hp[g] * datas[i] / 100;
             g++;
          }
       }
       for (int i = 0; i < datas.length; i++) {
          if (i % 2 == 0) {
             this.baseStats[cnt] = datas[i];
             cnt++;
          } else
             this.growth[grown++] = datas[i];
       }
    }

    /**
     * Uses the same alternating layout as loadStats: even indices fill bonusFlat and odd indices
     * fill bonusPercent, with at most five pairs.
     */
    public final void loadBonuses (byte[] datas) {
       int cnt = 0;
       int g = 0;
       for (int i = 0; i < datas.length; i++) {
          if (i % 2 == 0) {
             this.bonusFlat[cnt] = datas[i];
             cnt++;
          } else
             this.bonusPercent[g++] = datas[i];
       }
    }

    /**
     * Lists each nonzero flat bonus with its stat label, then each nonzero percent bonus,
     * separated by spaces. If every bonus is zero, the result is an empty string.
     */
    public final String describeBonuses () {
       String s = "";
       if (this.bonusFlat[0] != 0)
          s += new StringBuffer().append("Sinh l\u1ef1c +")
                  .append(this.bonusFlat[0]).append(" ")
                  .toString();
       if (this.bonusFlat[1] != 0)
          s += new StringBuffer().append("S\u1ee9c m\u1ea1nh +")
                  .append(this.bonusFlat[1]).append(" ")
                  .toString();
       if (this.bonusFlat[2] != 0)
          s += new StringBuffer().append("Ph\u00f2ng th\u1ee7 +")
                  .append(this.bonusFlat[2]).append(" ")
                  .toString();
       if (this.bonusFlat[3] != 0)
          s += new StringBuffer().append("May m\u1eafn +")
                  .append(this.bonusFlat[3]).append(" ")
                  .toString();
       if (this.bonusFlat[4] != 0)
          s += new StringBuffer().append("\u0110\u1ed3ng \u0111\u1ed9i +")
                  .append(this.bonusFlat[4]).append(" ")
                  .toString();
       if (this.bonusPercent[0] != 0)
          s += new StringBuffer().append("Sinh l\u1ef1c +")
                  .append(this.bonusPercent[0]).append("% ")
                  .toString();
       if (this.bonusPercent[1] != 0)
          s += new StringBuffer().append("S\u1ee9c m\u1ea1nh +")
                  .append(this.bonusPercent[1]).append("% ")
                  .toString();
       if (this.bonusPercent[2] != 0)
          s += new StringBuffer().append("Ph\u00f2ng th\u1ee7 +")
                  .append(this.bonusPercent[2]).append("% ")
                  .toString();
       if (this.bonusPercent[3] != 0)
          s += new StringBuffer().append("May m\u1eafn +")
                  .append(this.bonusPercent[3]).append("% ")
                  .toString();
       if (this.bonusPercent[4] != 0)
          s += new StringBuffer().append("\u0110\u1ed3ng \u0111\u1ed9i +")
                  .append(this.bonusPercent[4]).append("%")
                  .toString();
       return s;
    }

    public final void drawItem (Graphics g, int dir, int i,
    		int x, int y) {
       int w = 0;
       int h = 0;
       // Sprite box size by slot: 24x24 for slots 0, 1, 2, 4, 5, 8 and 9; 30x32 for 3; 29x24 for
       // 6; 32x32 for 7. Any other slot leaves the box at 0x0.
       if (this.slot == 0 || this.slot == 1 ||
    		   this.slot == 2 || this.slot == 4 ||
    		   this.slot == 5 || this.slot == 8 ||
    		   this.slot == 9) {
          w = 24;
          h = 24;
       }
       if (this.slot == 3) {
          w = 30;
          h = 32;
       }
       if (this.slot == 6) {
          w = 29;
          h = 24;
       }
       if (this.slot == 7) {
          w = 32;
          h = 32;
       }
       // Only frames 0 to 5 are drawn, and only for dir 0 (no transform) or 2 (mirror). The
       // mirrored case reflects the offset around x and anchors RIGHT plus TOP (24). For example,
       // with w 24, offsetX 4 and x 100, the left edge is 110 for dir 0 and the right edge is 90
       // for dir 2.
       if (i < 6) {
          if (dir == 0)
             g.drawRegion(EquipmentSet.regionImages[this.slot],
            		 (this.frameX[i]), (this.frameY[i]),
            		 this.frameW[i], this.frameH[i], dir,
            		 x - w / 2 + (this.offsetX[i] + 18),
            		 y - h + (this.offsetY[i] + 40), 0);
          if (dir == 2)
             g.drawRegion(EquipmentSet.regionImages[this.slot],
            		 (this.frameX[i]), (this.frameY[i]),
            		 this.frameW[i], this.frameH[i], dir,
            		 x + w / 2 - (this.offsetX[i] + 18),
            		 y - h + (this.offsetY[i] + 40), 24);
       }
    }

    /**
     * Icons are stacked vertically in panelImage with a step equal to the image width, and a 16x16
     * region is taken at that step. Nothing is drawn when panelImage is null.
     */
    public final void drawIcon (Graphics g, int x, int y) {
       Image icons;
       if ((icons = SpriteSheet.panelImage) != null)
          g.drawRegion(icons, 0,
        		  this.iconFrame * icons.getWidth(), 16, 16, 0, x, y, 0);
    }
}
