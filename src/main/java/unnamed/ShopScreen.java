/*
 * Shows ten shop slots as a sideways carousel and lets the player buy one or pick one. counts and
 * limits are not created here and must be assigned before the constructor runs, because it copies
 * them into stats. open builds one ShopItem per slot from the player entry's itemData and sets the
 * right command through buildBuyMenu. handleKeys moves the static selected index, and
 * animateScroll then slides every slot a step toward the screen centre on each call. drawShop
 * paints the slots, a lock and prices for unowned ones, and a stat panel once the selection is
 * centred.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Screen {
	private Screen parent;
	private static String[] labels;
	// khoảng cách giữa 2 ob
	private int spacing;
	/**
	 * Current x of each slot; handleKeys repositions neighbours of the selection and animateScroll
	 * shifts all of them together.
	 */
	private int[] positions;
	private int centerX;
	private int slotCount; // số item
	private ShopItem[] items;
	/**
	 * Static, so the chosen slot carries over between shop instances; it is 2 after cinitclone and
	 * 0 after clears.
	 */
	public static int selected;
	/**
	 * Set by animateScroll when the selected slot reaches centerX, and cleared by drawShop when
	 * that slot is unowned, which hides the stat panel.
	 */
	private boolean centered;

	/**
	 * Per slot: limit, count, then the matching Bullet.data value (0 for slot 9); read by the stat
	 * panel in drawShop.
	 */
	private static int[][] stats;

	public static int slotLimit;

	public static byte[] owned;

	public static int[] coinPrices;

	/**
	 * A value of -1 hides the gold price and offers only the coin purchase.
	 */
	public static int[] goldPrices;

	public static byte[] counts;
	public static byte[] limits;

	private static Image icon;

	static {
		Static.regClass(21);
		ShopScreen.cinitclone();
	}

	/**
	 * Rebuilds the static tables, e.g. after clears; it does not create counts or limits.
	 */
	public static void cinitclone() {
		ShopScreen.labels = new String[] { new StringBuffer(String.valueOf(Strings.firstStatLabel())).append("        ").toString(),
				new StringBuffer(String.valueOf(Strings.secondStatLabel())).append("   ").toString(),
				new StringBuffer(String.valueOf(Strings.thirdStatLabel())).append("  ").toString() };
		ShopScreen.stats = new int[10][];
		ShopScreen.icon = BattleScreen.imgLock;
		ShopScreen.selected = 2;
		ShopScreen.slotLimit = 3;
		ShopScreen.owned = new byte[10];
		ShopScreen.coinPrices = new int[10];
		ShopScreen.goldPrices = new int[10];
	}

	public ShopScreen() {
		this.spacing = Screen.width / 2 - 50;
		this.slotCount = 10;
		this.items = new ShopItem[this.slotCount];

		// limits and counts need ten entries, and Bullet.data nine, before this runs.
		ShopScreen.stats[0] = new int[] { limits[0], counts[0], Bullet.data[0] };
		ShopScreen.stats[1] = new int[] { limits[1], counts[1], Bullet.data[1] };
		ShopScreen.stats[2] = new int[] { limits[2], counts[2], Bullet.data[2] };
		ShopScreen.stats[3] = new int[] { limits[3], counts[3], Bullet.data[3] };
		ShopScreen.stats[4] = new int[] { limits[4], counts[4], Bullet.data[4] };
		ShopScreen.stats[5] = new int[] { limits[5], counts[5], Bullet.data[5] };
		ShopScreen.stats[6] = new int[] { limits[6], counts[6], Bullet.data[6] };
		ShopScreen.stats[7] = new int[] { limits[7], counts[7], Bullet.data[7] };
		ShopScreen.stats[8] = new int[] { limits[8], counts[8], Bullet.data[8] };
		ShopScreen.stats[9] = new int[] { limits[9], counts[9], 0 };
		this.leftCommand = new ActionCommand(Strings.leftCommandLabel(), new ButtonCallback(this));
		int nSlot = Screen.width >> 1;
		// With width 240 and spacing 70, nSlot = 120 - 10*94/2 = -350, so slot i starts at -350 +
		// 70*i.
		nSlot -= this.slotCount * (24 + this.spacing) / 2; //cho slot ve giua
		this.positions = new int[this.slotCount];
		for (int i = 0; i < this.slotCount; ++i) {		//position cua cac slot = nSlot trc + (spacing*i)
			this.positions[i] = nSlot + this.spacing * i;
		}

		this.centerX = Screen.width >> 1;
	}

	protected final void onBack() {
		parent.show();
	} 
 

	/**
	 * An unowned slot with a gold price gets a select command that offers the coin and gold buy
	 * commands; with goldPrices -1 the coin command is used directly; an owned slot's select runs
	 * OpenShopAction.
	 */
	public final void buildBuyMenu() {
		if (ShopScreen.owned[selected] == 0) {
			final ActionCommand b1 = new ActionCommand("Mua bằng xu", new BuyWithCoinAction(this));
			final ActionCommand b2 = new ActionCommand("Mua bằng lượng", new BuyWithGoldAction(this));
			final ActionCommand rightCommand = new ActionCommand(Strings.selectLabel(), new ChooseBuyAction(this, b1, b2));
			if (ShopScreen.goldPrices[selected] != -1) {
				this.rightCommand = rightCommand;
			} else {
				this.rightCommand = b1;
			}
		} else {
			this.rightCommand = new ActionCommand(Strings.selectLabel(), new OpenShopAction(this));
		}
	}

	public final void open(Screen parent) { 
		this.parent = parent;
		GameView.overlays.removeAllElements();
		GameView.hud.index = 0;

		final ShopScreen shopScreen = this;
		FriendEntry playerEntry = TerrainMidlet.entry;
		// Each ShopItem gets five rows {slot, k, itemData[slot][k]} for k 0 to 4, with row1's
		// middle value left at 0, so itemData needs ten rows of at least five values.
		for (int n = 0; n < 10; ++n) {
			short[] row1 = new short[3]; 
			row1[0] = (short) n;
			row1[2] = playerEntry.itemData[n][0];
			short[] row2 = new short[] { (short) n, 1, playerEntry.itemData[n][1] };
			short[] row3 = new short[] { (short) n, 2, playerEntry.itemData[n][2] };
			short[] row4 = new short[] { (short) n, 3, playerEntry.itemData[n][3] };
			short[] row5 = new short[] { (short) n, 4, playerEntry.itemData[n][4] };
			shopScreen.items[n] = new ShopItem(new short[][] { row1, row2, row3, row4, row5 });
		}

		this.buildBuyMenu();

		super.show();
	}

	public final void handleKeys() {
		if (GameView.keyDown[4]) {
			// Moving back wraps from 0 to 9; the two slots before the new selection are placed one
			// and two spacings to its left, so a slot that wrapped from the far end appears beside
			// it.
			ShopScreen.selected = prevIndex(ShopScreen.selected, 1);
			final int prevIndex = prevIndex(ShopScreen.selected, 1);
			final int prevIndex2 = prevIndex(prevIndex, 1);
			this.positions[prevIndex] = this.positions[ShopScreen.selected] - this.spacing;
			this.positions[prevIndex2] = this.positions[ShopScreen.selected] - (this.spacing << 1);
			this.buildBuyMenu();
		}
		if (GameView.keyDown[6]) {
			// Moving forward mirrors this, placing the two following slots to the right.
			ShopScreen.selected = nextIndex(ShopScreen.selected, 1);
			final int nextIndex = nextIndex(ShopScreen.selected, 1);
			final int nextIndex2 = nextIndex(nextIndex, 1);
			this.positions[nextIndex] = this.positions[ShopScreen.selected] + this.spacing;
			this.positions[nextIndex2] = this.positions[ShopScreen.selected] + (this.spacing << 1);
			this.buildBuyMenu();
		}
		super.handleKeys();
		Screen.resetKeys();
	}

	// hiện sub menu lên giữa
	public final void animateScroll() {
		Background.update();
		this.centered = false;
		// Shift binds looser than minus, so this halves the distance to the centre: from 50 with
		// centre 120 the steps are 35, 17, 9, 4, 2, 1, 1, 1, landing exactly on 120; the minimum
		// of 1 closes the last pixel.
		int step = Math.abs(this.centerX - this.positions[selected] >> 1);
		step = Math.max(step, 1);
		if (this.positions[selected] < this.centerX) {
			for (int i = 0; i < this.slotCount; ++i) {
				final int[] positions = this.positions;
				final int index = i;
				positions[index] += step;
			}
		} else if (this.positions[selected] > this.centerX) {
			for (int i = 0; i < this.slotCount; ++i) {
				final int[] positions = this.positions;
				final int index = i;
				positions[index] -= step;
			}
		} else {
			// Only a call that finds the slot already on centre sets this, so the panel shows one
			// frame after arrival.
			this.centered = true;
		}
	}

 

	public final void drawShop(Graphics g) {
		Screen.clear(g);
		Background.draw(g);
		int centerY = Screen.height;
		centerY >>= 1;
		FontBank.titleFont.drawString(g, Constants.itemNames[selected], Screen.width / 2, centerY - 62, 2);
		int rowY = centerY - 11;
		Graphics g2 = g;
		int slotY = rowY;
		ShopScreen shop = this;
		for (int i = 0; i < shop.slotCount; ++i) {
			shop.items[i].draw(g2, 0, 0, shop.positions[i], slotY);
			// Unowned slots get the lock icon; the selected one also shows its prices below and
			// turns centered off.
			if (ShopScreen.owned[i] == 0) {
				Graphics lockGraphics = g2;
				int slotX = shop.positions[i];
				Image image = ShopScreen.icon;
				int lockY = slotY + 5;
				int anchor = 17;
				lockGraphics.drawImage(image, slotX, lockY, anchor);
				if (selected == i) {
					Graphics textGraphics = g2;
					String coinPrice = String.valueOf(ShopScreen.coinPrices[selected]) + Strings.coinUnit();
					String goldPrice = String.valueOf(ShopScreen.goldPrices[selected]) + Strings.goldUnit();
					if (ShopScreen.goldPrices[selected] == -1) {
						goldPrice = "";
					}
					FontBank.textFont.drawString(textGraphics, coinPrice + "-" + goldPrice, shop.positions[i], slotY + 30, 2);
					shop.centered = false;
				}
			}
		}
		// The first label shows stats[0] as text; the other two draw bars in a 46-pixel track,
		// scaled so 35 and 100 fill it, e.g. a count of 14 gives 14*46/35 = 18 pixels.
		if (this.centered) {
			final int textY = centerY - 4;
			final int textX = Screen.width / 2 - 60;
			FontBank.textFont.drawString(g, new StringBuffer(String.valueOf(ShopScreen.labels[0])).append(stats[selected][0]).toString(), textX,
					textY + 20, 0);
			FontBank.textFont.drawString(g, ShopScreen.labels[1], textX, textY + 20 + 14, 0);
			FontBank.textFont.drawString(g, ShopScreen.labels[2], textX, textY + 20 + 14 + 14, 0);
			g.setColor(0);
			g.fillRect(textX + 70, textY + 20 + 14 + 4, 50, 10);
			g.fillRect(textX + 70, textY + 20 + 14 + 14 + 4, 50, 10);
			g.setColor(4868682);
			g.fillRect(textX + 70 + 2, textY + 20 + 14 + 4 + 2, 46, 6);
			g.fillRect(textX + 70 + 2, textY + 20 + 14 + 14 + 4 + 2, 46, 6);
			g.setColor(16741888);
			g.fillRect(textX + 70 + 2, textY + 20 + 14 + 4 + 2, stats[selected][1] * 46 / 35, 6);
			g.fillRect(textX + 70 + 2, textY + 20 + 14 + 14 + 4 + 2, stats[selected][2] * 46 / 100, 6);
		}
		g.setColor(16777215);
		super.drawShop(g);
	}

	public final void confirmSelection() {
		// Stores the selected ShopItem on the player entry and returns to the screen that was
		// passed to open.
		TerrainMidlet.entry.selectedItem = this.items[selected];
		this.parent.show();
	}

	/**
	 * Wraps past the last slot to 0, so 9 gives 0.
	 */
	private int nextIndex(int index, final int amount) {
		if (index + 1 > this.slotCount - 1) {
			index = 0;
		} else {
			++index;
		}
		return index;
	}

	/**
	 * Wraps below 0 to the last slot, so 0 gives 9.
	 */
	private int prevIndex(int index, final int amount) {
		if (index - 1 < 0) {
			index = this.slotCount - 1;
		} else {
			--index;
		}
		return index;
	}

	/**
	 * cinitclone must run again, and counts and limits must be reassigned, before another
	 * ShopScreen is built.
	 */
	public static void clears() {
		ShopScreen.labels = null;
		ShopScreen.stats = null;
		ShopScreen.icon = null;
		ShopScreen.selected = 0;
		ShopScreen.slotLimit = 0;
		ShopScreen.owned = null;
		ShopScreen.coinPrices = null;
		ShopScreen.goldPrices = null;
		ShopScreen.counts = null;
		ShopScreen.limits = null;
	}
}
