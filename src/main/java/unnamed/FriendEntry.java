/*
 * Holds one entry's stats and five-slot arrays, and rebuilds its current hp from base values plus
 * effect bonuses. buildFrames turns the grid row chosen by rarity into a ShopItem. applyEffects
 * needs that ShopItem: it resets hp to baseHp, then runs each effect that is present and adds its
 * bonus. updateTier turns count into a tier index through the static thresholds that all entries
 * share, and clears drops those tables.
 */
package unnamed;

public final class FriendEntry {
    public byte rarity;
    public int level;
    public short[] baseHp;
    public int count;
    public static String[] tierNames;
    public static int[] tierThresholds;
    public byte[] slots;
    public byte[] slotsExtra;
    public short[][] grid;
    public int id;
    public short[] hp;
    public Stats stats;
    public int price;
    public ShopItem effects;
    public byte tier;
    public int[] slotA;
    public int[] slotB;
    public String name;
    public short kind;
    public boolean equipped;
    public boolean locked;
    public int weight;
    public short stamp;

    /**
     * Every per-slot array holds five entries and grid holds ten rows of five, so buildFrames
     * needs rarity in 0..9; id starts at -1 and price at 70.
     */
    public FriendEntry() {
        this.id = -1;
        this.grid = new short[10][5];
        this.hp = new short[5];
        this.slots = new byte[5];
        this.slotsExtra = new byte[5];
        this.slotA = new int[5];
        this.slotB = new int[5];
        this.stats = new Stats();
        this.baseHp = new short[5];
        this.price = 70;
    }

    /**
     * Loops over baseHp.length, which the constructor sets to 5, so hp, slotA and slotB must be at
     * least that long.
     */
    public final void resetSlots() {
        for (int i = 0; i < this.baseHp.length; ++i) {
            this.hp[i] = this.baseHp[i];
            this.slotA[i] = 0;
            this.slotB[i] = 0;
        }
    }

    /**
     * Effects run in the fixed order A to E, each apply followed by its bonus, and a null effect
     * is skipped; effects itself must already be set, for example by buildFrames, or this throws.
     */
    public final void applyEffects() {
        this.resetSlots();
        if (this.effects.effectA != null) {
            this.effects.effectA.apply();
            this.addBonus(this.effects.effectA);
        }
        if (this.effects.effectB != null) {
            this.effects.effectB.apply();
            this.addBonus(this.effects.effectB);
        }
        if (this.effects.effectC != null) {
            this.effects.effectC.apply();
            this.addBonus(this.effects.effectC);
        }
        if (this.effects.effectD != null) {
            this.effects.effectD.apply();
            this.addBonus(this.effects.effectD);
        }
        if (this.effects.effectE != null) {
            this.effects.effectE.apply();
            this.addBonus(this.effects.effectE);
        }
    }

    /**
     * Each of the five rows is {rarity, slot index, grid[rarity][slot]}; with rarity 2 and grid[2]
     * = {5, 0, 3, 0, 1} the third row is {2, 2, 3}. Each call replaces effects with a new
     * ShopItem.
     */
    public final void buildFrames() {
        short[] c0 = new short[3];
        c0[0] = this.rarity;
        c0[1] = 0;
        c0[2] = this.grid[this.rarity][0];
        short[] c1 = new short[]{this.rarity, 1, this.grid[this.rarity][1]};
        short[] c2 = new short[]{this.rarity, 2, this.grid[this.rarity][2]};
        short[] c3 = new short[]{this.rarity, 3, this.grid[this.rarity][3]};
        short[] c4 = new short[]{this.rarity, 4, this.grid[this.rarity][4]};
        this.effects = new ShopItem(new short[][]{c0, c1, c2, c3, c4});
    }

    /**
     * Adds effect.bonus to hp slot by slot, and the sum is narrowed to short, so a total above
     * 32767 wraps to a negative value.
     */
    private void addBonus(Effects effect) {
        for (int i = 0; i < 5; ++i) {
            this.hp[i] = (short)(this.hp[i] + effect.bonus[i]);
        }
    }

    /**
     * Zeroes slotA, slotB, slots and slotsExtra for all five slots.
     */
    public final void resetSlotsFor(Effects effects1, Effects effects2) {
        for (int i = 0; i < 5; ++i) {
            this.slotA[i] = 0;
            this.slotB[i] = 0;
            this.slots[i] = 0;
            this.slotsExtra[i] = 0;
        }
    }

    /**
     * Takes the first index whose threshold count reaches: with thresholds {100, 50, 0}, count 60
     * fails 100 and meets 50, so tier becomes 1. If nothing matches, tier keeps its old value, and
     * tierThresholds must be non-null.
     */
    public final void updateTier() {
        for (int i = 0; i < tierThresholds.length; ++i) {
            if (this.count >= tierThresholds[i]) {
                this.tier = (byte)i;
                return;
            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared tier tables, so updateTier throws until they are set again.
     */
    public static void clears() {
        tierNames = null;
        tierThresholds = null;
    }


    static {
        // When the class loads, it registers with Static under 12 and then runs cinitclone.
        Static.regClass(12);
        cinitclone();
    }
}
