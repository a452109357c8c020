/*
 * Holds one player's profile and stats, and rebuilds current stats from base stats plus equipment.
 * resetHp copies the five baseHp values into hp. applyEquipment resets them and then adds each
 * equipped item's stats. refreshEquips builds the EquipmentSet that applyEquipment reads from the
 * equips table. equipment starts null, so it must be set, for example by refreshEquips, before
 * applyEquipment runs.
 */
package game;

public final class PlayerInfo {
    public short statPoints;
    public int id = -1;
    public String name;
    public String username;
    public byte tierIndex;
    public short[] baseHp;
    public short[] hp;
    public int maxHp;
    /**
     * Per-stat deltas, zeroed by both resetHp and clearBattle; the statSign and bonusSign arrays
     * are zeroed only by clearBattle.
     */
    public int statDelta[];
    public int bonusDelta[];
    public boolean ready;
    public int money;
    public int percent;
    public EquipmentSet equipment;
    public short rank;
    public int level;
    public byte[] statSign;
    public byte[] bonusSign;
    /**
     * Ten rows indexed by gunType, each with five entries, one per slot that refreshEquips reads.
     */
    public short[][] equips;
    public boolean locked;
    public ItemStash stash;
    public byte gunType;
    public static String[] names;
    public static int[] thresholds;

    public final void resetHp() {
        // The loop runs over baseHp.length, which the constructor sets to 5; hp, statDelta and
        // bonusDelta must be at least that long.
        for (int i = 0; i < this.baseHp.length; ++i) {
            this.hp[i] = this.baseHp[i];
            this.statDelta[i] = 0;
            this.bonusDelta[i] = 0;
        }
    }

    public final void applyEquipment() {
        // Resetting first makes each call rebuild the stats from base values instead of adding the
        // item stats again.
        resetHp();
        // Each non-null slot runs applyGrowth on its item before that item's stats are added;
        // empty slots are skipped.
        if (this.equipment.weapon != null) {
            this.equipment.weapon.applyGrowth();
            applyStats(this.equipment.weapon);
        }
        if (this.equipment.armor != null) {
            this.equipment.armor.applyGrowth();
            applyStats(this.equipment.armor);
        }
        if (this.equipment.boots != null) {
            this.equipment.boots.applyGrowth();
            applyStats(this.equipment.boots);
        }
        if (this.equipment.ring != null) {
            this.equipment.ring.applyGrowth();
            applyStats(this.equipment.ring);
        }
        if (this.equipment.helmet != null) {
            this.equipment.helmet.applyGrowth();
            applyStats(this.equipment.helmet);
        }
    }

    public final void refreshEquips() {
        // Builds one triple per slot 0..4: {gunType, slot, equips[gunType][slot]}; the first
        // triple's middle entry keeps its default of 0. gunType must be 0..9 to index equips.
        short[] array = new short[3];
        array[0] = this.gunType;
        array[2] = this.equips[this.gunType][0];
        short[] array2 = array;
        short[] array3 = {this.gunType, 1, this.equips[this.gunType][1]};
        short[] array4 = {this.gunType, 2, this.equips[this.gunType][2]};
        short[] array5 = {this.gunType, 3, this.equips[this.gunType][3]};
        short[] array6 = {this.gunType, 4, this.equips[this.gunType][4]};
        this.equipment = new EquipmentSet(new short[][]{array2, array3, array4, array5, array6});
    }

    private void applyStats(ItemStats itemStats) {
        for (int i = 0; i < 5; ++i) {
            short[] hp = this.hp;
            int n = i;
            // Compound assignment on a short narrows the sum, so a total above 32767 wraps to a
            // negative value.
            hp[n] += itemStats.stats[i];
        }
    }

    public PlayerInfo() {
        this.hp = new short[5];
        this.baseHp = new short[5];
        this.statDelta = new int[5];
        this.bonusDelta = new int[5];
        // Defaults: maxHp 70, money 0, five-entry stat arrays and a 10 by 5 equips table.
        this.maxHp = 70;
        this.money = 0;
        this.statSign = new byte[5];
        this.bonusSign = new byte[5];
        this.equips = new short[10][5];
        this.stash = new ItemStash();
    }

    /**
     * Zeroes the deltas and sign flags for all five stats.
     */
    public final void clearBattle(ItemStats a1, ItemStats a2) {
        for (int i = 0; i < 5; ++i) {
            this.statDelta[i] = 0;
            this.bonusDelta[i] = 0;
            this.statSign[i] = 0;
            this.bonusSign[i] = 0;
        }
    }

    public final void updateLevel() {
        // Takes the first index whose threshold the level reaches, so thresholds in falling order
        // give the highest tier met. Example: with {50, 20, 0} and level 30, tierIndex becomes 1.
        // If no threshold is reached, tierIndex keeps its old value; thresholds must be set before
        // this runs.
        for (int i = 0; i < PlayerInfo.thresholds.length; ++i) {
            if (this.level >= PlayerInfo.thresholds[i]) {
                this.tierIndex = (byte)i;
                break;
            }
        }
    }

    static {
        PlayerInfo.names = null;
        PlayerInfo.thresholds = null;
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Returns both shared tables to null.
     */
    public static void clears() {
			PlayerInfo.names = null;
			PlayerInfo.thresholds = null;
    }

}
