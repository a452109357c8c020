/*
 * Assembles a character from five parts, each looked up in a shared static catalogue by grade,
 * level and id, and draws them layered around a body sprite. setGlasses must install the catalogue
 * before any lookup, and portraits holds the part images indexed by grade. Lookups return the
 * catalogue's own Effects objects. Stats written by copyStats and the iconIndex set by findHero
 * therefore show wherever the same part is used.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopItem {

    public Effects leader;
    public Effects second;
    public Effects third;
    public Effects fourth;
    public Effects fifth;

    public static Vector glasses;
    public static Image[] portraits;
    public static Image[] badges;
    public Effects[] heroes;

    public static void cinitclone() {
        portraits = new Image[10];
        badges = new Image[10];
    }

    /**
     * Each of the first five rows of items needs three values: grade, level and id. A part that is
     * not found stays null.
     */
    public ShopItem(short[][] items) {
        this.leader = findHero((byte) items[0][0], (byte) items[0][1], items[0][2]);
        this.second = findHero((byte) items[1][0], (byte) items[1][1], items[1][2]);
        this.third = findHero((byte) items[2][0], (byte) items[2][1], items[2][2]);
        this.fourth = findHero((byte) items[3][0], (byte) items[3][1], items[3][2]);
        this.fifth = findHero((byte) items[4][0], (byte) items[4][1], items[4][2]);
        this.heroes = new Effects[]{this.leader, this.second, this.third, this.fourth, this.fifth};
    }

    /**
     * Copies all five stats of item into the part in the matching slot, from 0 for leader through
     * 4 for fifth. An empty slot, or any other slot number, copies nothing.
     */
    public final void copyStats(Effects item) {
        int k;
        if (item.slot == 1 && this.second != null) {
            for (k = 0; k < 5; k++) {
                this.second.stats[k] = item.stats[k];
            }
        }

        if (item.slot == 4 && this.fifth != null) {
            for (k = 0; k < 5; k++) {
                this.fifth.stats[k] = item.stats[k];
            }
        }

        if (item.slot == 2 && this.third != null) {
            for (k = 0; k < 5; k++) {
                this.third.stats[k] = item.stats[k];
            }
        }

        if (item.slot == 0 && this.leader != null) {
            for (k = 0; k < 5; k++) {
                this.leader.stats[k] = item.stats[k];
            }
        }

        if (item.slot == 3 && this.fourth != null) {
            for (k = 0; k < 5; k++) {
                this.fourth.stats[k] = item.stats[k];
            }
        }

    }

    public static void setGlasses(Vector glasses) {
        ShopItem.glasses = glasses;
        MathUtil.log("GLASS SIZE= " + ShopItem.glasses.size());
    }

    /**
     * Linear search that returns the first group whose kind matches, or null if none does.
     */
    public static LevelGroup findGlass(byte kind) {
        for (int i = 0; i < glasses.size(); i++) {
            LevelGroup object = (LevelGroup) glasses.elementAt(i);
            if (object != null && object.kind == kind) {
                return object;
            }
        }

        return null;
    }

    /**
     * Runs three nested searches: the glass by grade, then the first group with that level, then
     * the first member whose heroId equals kind. Any miss returns null.
     */
    public static Effects findHero(byte grade, byte level, short kind) {
        LevelGroup glass;
        if ((glass = findGlass(grade)) != null) {
            PlayerGroup obj = null;
            for (int i = 0; i < glass.groups.size(); i++) {
                PlayerGroup group = (PlayerGroup) glass.groups.elementAt(i);
                if (group != null && group.level == level) {
                    obj = group;
                    break;
                }
            }
            if (obj != null) {
                Effects member = null;
                for (int i = 0; i < obj.members.size(); i++) {
                    Effects candidate = (Effects) obj.members.elementAt(i);
                    if (candidate != null && candidate.heroId == kind) {
                        member = candidate;
                        break;
                    }
                }
                if (member != null) {
                    // Stamps the grade onto the shared object so drawPart picks the matching
                    // portraits image and frame size.
                    member.iconIndex = grade;
                    return member;
                }

                return null;
            }

            return null;

        }
        return null;
    }

    public final void draw(Graphics graphics, int direction, int index, int x, int y) {
        try {
            // The drawing order sets the layering: the leader and fifth parts go below the body,
            // and second, third and fourth go above it.
            if (this.leader != null) {
                this.leader.drawPart(graphics, direction, index, x, y);
            }

            if (this.fifth != null) {
                this.fifth.drawPart(graphics, direction, index, x, y);
            }

            if (this.leader != null) {
                Image sprite = Soldier.sprites[this.leader.iconIndex];
                int frameWidth = sprite.getWidth();
                // The body image holds 10 frames stacked vertically, so a 400-high image gives
                // 40-pixel frames and index 3 starts at y 120. Anchor 33 is HCENTER|BOTTOM, so x, y
                // marks the feet.
                int frameHeight = sprite.getHeight() / 10;
                graphics.drawRegion(sprite, 0, index * frameHeight, frameWidth, frameHeight, direction, x, y, 33);
            }
            if (this.second != null) {
                this.second.drawPart(graphics, direction, index, x, y);
            }

            if (this.third != null) {
                this.third.drawPart(graphics, direction, index, x, y);
            }

            if (this.fourth != null) {
                this.fourth.drawPart(graphics, direction, index, x, y);
            }

        } catch (Exception ex) {
            // Any exception is printed and the remaining parts are not drawn.
            ex.printStackTrace();
        }
    }

    public static void clears() {
        glasses = null;
        portraits = null;
        badges = null;
    }

    static {
        // Registers the class with id 25 and allocates ten image slots; clears nulls these along
        // with the catalogue.
        Static.regClass(25);
        cinitclone();
    }
}
