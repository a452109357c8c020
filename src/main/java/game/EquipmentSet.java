/*
 * Holds a character's five equipped items plus a shared static item catalog that they are looked
 * up in. The catalog is a Vector of WorldEntry groups; each group holds PlayerSlot subgroups,
 * whose entries are ItemStats. findItem walks these by kind, then group kind, then item id.
 * findGroup reads items directly, so setItems must run before the constructor or findItem.
 * drawSlots layers the equipped pieces for one animation frame.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentSet {
	public ItemStats weapon;
	public ItemStats armor;
	public ItemStats boots;
	public ItemStats ring;
	public ItemStats helmet;
	public static Vector items;
	public static Image[] regionImages;
	public static Image[] iconImages;
	public ItemStats[] slots;

    static {
       Static.regClass(25);
       cinitclone();
    }

    /**
     * Each row of ides is {kind, group kind, item id}, in the order helmet, weapon, boots, armor,
     * ring, and slots keeps that same order. A piece that is not found stays null.
     */
    public EquipmentSet (short[][] ides) {
       this.helmet = findItem((byte) ides[0][0],
    		   (byte) ides[0][1], ides[0][2]);
       this.weapon = findItem((byte) ides[1][0],
    		   (byte) ides[1][1], ides[1][2]);
       this.boots = findItem((byte) ides[2][0],
    		   (byte) ides[2][1], ides[2][2]);
       this.armor = findItem((byte) ides[3][0],
    		   (byte) ides[3][1], ides[3][2]);
       this.ring = findItem((byte) ides[4][0],
    		   (byte) ides[4][1], ides[4][2]);
       this.slots = new ItemStats[] { this.helmet,
    		   		this.weapon, this.boots,
                    this.armor, this.ring };
    }

    /**
     * Copies the five stats of its into the equipped piece whose slot matches its rarity: 0
     * helmet, 1 weapon, 2 boots, 3 armor, 4 ring. Any other value, or an empty slot, changes
     * nothing. The copy is element by element, so the target keeps its own stats array.
     */
    public final void applyStatsFrom (ItemStats its) {
       if (its.rarity == 1 && this.weapon != null) {
          for (int i = 0; i < 5; i++)
             this.weapon.stats[i] = its.stats[i];
       }
       if (its.rarity == 4 && this.ring != null) {
          for (int i = 0; i < 5; i++)
             this.ring.stats[i] = its.stats[i];
       }
       if (its.rarity == 2 && this.boots != null) {
          for (int i = 0; i < 5; i++)
             this.boots.stats[i] = its.stats[i];
       }
       if (its.rarity == 0 && this.helmet != null) {
          for (int i = 0; i < 5; i++)
             this.helmet.stats[i] = its.stats[i];
       }
       if (its.rarity == 3 && this.armor != null) {
          for (int i = 0; i < 5; i++)
             this.armor.stats[i] = its.stats[i];
       }
    }

    public static void cinitclone () {
       regionImages = new Image[10];
       iconImages = new Image[10];
    }

    public static void setItems (Vector items) {
       EquipmentSet.items = items;
       Log.d(new StringBuffer().append("GLASS SIZE= ")
                  .append(EquipmentSet.items.size()).toString());
    }

    /**
     * Linear scan that returns the first group with the given kind, skipping null elements, or
     * null if none matches.
     */
    public static WorldEntry findGroup (byte kind) {
       for (int i = 0; i < items.size(); i++) {
          WorldEntry g;
          if ((g = (WorldEntry) items.elementAt(i)) != null && g.kind == kind)
             return g;
       }
       return null;
    }

    /**
     * Returns the first item with itemId inside the first matching subgroup of the first matching
     * group, or null if any level has no match. The shared catalog object itself is returned, and
     * its slot is overwritten with kind, so every holder of that item sees the new slot.
     */
    public static ItemStats findItem (byte kind,
    		byte groupKind, short itemId) {
       WorldEntry g;
       if ((g = findGroup(kind)) != null) {
          byte wantedGroup = groupKind;
          WorldEntry group = g;
          PlayerSlot slotGroup = null;
          int i = 0;
          for (;;) {
             if (i >= group.entries.size())
                break;
             PlayerSlot sg;
             if ((sg = (PlayerSlot) group.entries
                     .elementAt(i)) != null
            		 && sg.kind == wantedGroup) {
                slotGroup = sg;
                break;
             }
             i++;
          }
          PlayerSlot foundGroup;
          if ((foundGroup = slotGroup) != null) {
             short wantedId = itemId;
             PlayerSlot sg = foundGroup;
             int j = 0;
             ItemStats item = null;
             for (;;) {
                if (j >= sg.entries.size())
                   break;
                ItemStats ic;
                if ((ic = (ItemStats) sg.entries
                        .elementAt(j)) != null
                		&& ic.itemId == wantedId) {
                   item = ic;
                   break;
                }
                j++;
             }
             ItemStats foundItem;
             if ((foundItem = item) != null) {
                foundItem.slot = kind;
                return foundItem;
             }
             return null;
          }
          return null;
       }
       return null;
    }

    /**
     * Draws back to front in a fixed order: helmet, ring, the trait strip chosen from Unit.images
     * by the helmet's slot, then weapon, boots and armor. Any exception, such as a missing image,
     * is printed and stops the remaining drawing.
     */
    public final void drawSlots (Graphics g, int dir, int i, int x, int y) {
       try {
          if (this.helmet != null)
             this.helmet.drawItem(g, dir, i, x, y);

          if (this.ring != null)
             this.ring.drawItem(g, dir, i, x, y);

          if (this.helmet != null) {
             Image traitsIcon = Unit.images[this.helmet.slot];
             int srcX = 0;
             int srcWid = traitsIcon.getWidth();
             // The trait image is a vertical strip of ten equal frames, and frame i starts at row
             // srcHgt * i. Anchor 33 is HCENTER plus BOTTOM.
             int srcHgt = traitsIcon.getHeight() / 10;
             g.drawRegion(traitsIcon, srcX, srcHgt * i, srcWid, srcHgt,
           		  dir, x, y, 33);
          }

          if (this.weapon != null)
             this.weapon.drawItem(g, dir, i, x, y);

          if (this.boots != null)
             this.boots.drawItem(g, dir, i, x, y);

          if (this.armor != null)
             this.armor.drawItem(g, dir, i, x, y);
       } catch (Exception e) {
          e.printStackTrace();
       }
    }

    /**
     * After this clears the catalog and image arrays, cinitclone must run again before images are
     * stored into them.
     */
    public static void clears () {
       items = null;
       regionImages = null;
       iconImages = null;
    }
}
