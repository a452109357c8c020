/*
 * Lets the player browse equipment for the current class in a three-column grid, try items on and
 * see stat changes before they are sent. enterEquip snapshots the equipped ids and resets
 * per-visit state. handleInput moves the selection and calls refreshSelection, which fills the
 * player's diff arrays that drawStats colours. equipSelected writes a chosen item into
 * savedSlots/savedIds and onto the player, sendEquipment sends savedIds, and confirm and
 * cancelEquip put the snapshot back. update eases the shared grid scroll toward the target that
 * paint sets for the selected row.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//     Equipment inventory and slot-swapping screen (the "Trang bị" menu).
public final class EquipMenu extends MenuPanel{

	/**
	 * Copy of shownItems.size() refreshed by update each frame; handleInput wraps and clamps the
	 * selection against it.
	 */
	private int itemCount;

	// Index of the selected item in shownItems.
	private int selectedIndex;

	// Screen positions of the five equipment slots.
	private int[] slotX;
	private int[] slotY;

	/**
	 * Maps slot position j to the item slot value it accepts; the constructor fills it with 0..4,
	 * so position and item.slot coincide.
	 */
	private byte[] slotTypes;

	/**
	 * Template ids to write back per slot: snapshotSlots fills it from the snapshot, equipSelected
	 * overwrites the chosen slot, and applySlots skips entries equal to -1.
	 */
	short[] savedSlots = new short[5];

	/**
	 * Instance ids sent by sendEquipment; enterEquip resets each to -1 and equipSelected sets only
	 * the slot it changes.
	 */
	private int[] savedIds = new int[5];

	// All equipment items.
	public static Vector allItems;

	// Items of the current character class.
	public Vector shownItems;

	public static Image backgroundImage;

	// Equipped ids saved on entry, restored when the menu closes.
	public short[] slotSnapshot;
	private Vector backupItems;

	// Device screen width
	private int screenWidth;

	/**
	 * Grid scroll state shared by all instances: paint sets scrollTarget, and update eases
	 * scrollOffset toward it, using scrollVelocity as a 4-bit fractional carry.
	 */
	private static int scrollTarget;
	private static int scrollOffset;
	private static int scrollVelocity;
	private static int scrollStep;

	/**
	 * Number of three-item rows in the grid, used by update to cap scrollOffset.
	 */
	private int pageCount;
	/**
	 * Index into slotX/slotY of the slot matching the selected item's slot; it is set while
	 * painting the grid and used to draw the highlight.
	 */
	private int selectedSlot;

	/**
	 * Display values for the five stats, filled by recomputeStats and drawn by drawStats.
	 */
	private int[] statValues;

	/**
	 * Extra x shift for the name line; buildDetailText resets it to -1.
	 */
	private int nameOffset;

	// Current item detail/desc text.
	private String detailText;
	// Item name.
	private String nameText;
	private int nameX;
	/**
	 * Marquee state for the two text lines: x is the current shift and y the direction (+1 or -1),
	 * advanced by scrollText.
	 */
	private Point nameScroller;
	private Point detailScroller;

	/**
	 * Item equipped in each slot, or null, as looked up by loadSlotIcons; paint draws an
	 * empty-slot image for null.
	 */
	private Item[] slotIcons;

	static {
		Static.regClass(40);
		cinitclone();
	}

	public static void cinitclone() {
		allItems = new Vector();
	}

	public EquipMenu() {
		this.shownItems = new Vector();
		slotSnapshot = new short[5];
		backupItems = new Vector();
		screenWidth = GameView.screenWidth;
		nameScroller = new Point(0, 1);
		detailScroller = new Point(0, 1);
		slotIcons = new Item[5];
		statValues = new int[5];
		nameOffset = -1;
		detailText = "";
		nameText = "";

		// Centres a 150x170 panel, vertically within the height left above the command bar; e.g. a
		// 240x320 screen with a 20 px bar gives x = 45 and y = 150 - 85 = 65.
		x = (GameView.screenWidth / 2) - 75;
		y = ((GameView.screenHeight - Screen.commandBarHeight) / 2) - 85;
		width = 150;
		height = 170;
		// Slot centres are offsets from the screen centre and the panel top; paint draws each 20
		// px box around these points.
		this.slotX = new int[] { (this.screenWidth / 2) - 52, (this.screenWidth / 2) - 77, (this.screenWidth / 2) - 27, (this.screenWidth / 2) - 37, (this.screenWidth / 2) - 67 };
		this.slotY = new int[] { y + 33, y + 55, y + 55, y + 83, y + 83 };
		byte[] array = new byte[5];
		array[1] = 1;
		array[2] = 2;
		array[3] = 3;
		array[4] = 4;
		this.slotTypes = array;
		leftKey = new SoftKey("Menu", new EquipMenuMenuAction(this));
		centerKey = new SoftKey(Strings.equipCenterLabel(), new EquipMenuCenterAction(this));
		rightKey = new SoftKey(Strings.equipRightLabel(), new EquipMenuRightAction(this));
		this.title = "Trang bị";
		this.panelType = 4;
		initPanel();
	}

//	Rebuilds shownItems from allItems filtered by the current character class.
	private void refreshShownItems() {
		this.shownItems.removeAllElements();
		for (int i = 0; i < allItems.size(); i++) {
			Item item;
			if ((item = (Item)allItems.elementAt(i)).ownerClass == TerrainMidlet.player.classIndex) {
				this.shownItems.addElement(item);
			}
		}
	}

	/**
	 * Replaces the shared static list with the given Vector itself, not a copy, then rebuilds the
	 * class-filtered view.
	 */
	public final void setItems(Vector allItems) {
		EquipMenu.allItems = new Vector();
		EquipMenu.allItems = allItems;
		refreshShownItems();
	}

	/**
	 * Appends to both lists without checking the owner class, so the item is shown even where
	 * refreshShownItems would filter it out.
	 */
	public final void addItem(Item item) {
		allItems.addElement(item);
		this.shownItems.addElement(item);
	}

//	Closes the menu and restores the equipment saved on entry.
	public final void confirm() {
		// Marks the panel closing and hides the dialog, then rolls the equipped ids back to the
		// snapshot taken by enterEquip.
		closing = true;
		GameView.hideDialog();
		cancelEquip();
	}

	public final void sendEquipment() {
		// Shows a cancellable wait dialog and sends savedIds, where -1 marks slots not changed
		// during this visit.
		GameView.showCancelDialog(Strings.changeEquipWaitText());
		MessageSender.getInstance().sendChangeEquip(savedIds);
	}

	public final void equipSelected() {
		// Does nothing with an empty list; otherwise rejects the item when the player's level is
		// below requiredLevel, and stops if its template id is already equipped in any slot.
		if (this.shownItems.size() == 0)
			return;
		FriendEntry player = TerrainMidlet.player;
		Item item;
		if ((item = this.getSelectedItem()).requiredLevel > player.level) {
			GameView.showMessage("Bạn phải trên level " + item.requiredLevel + " mới có thể sử dụng trạng bị này");
			return;
		}
		for (int i = 0; i < 5; i++) {
			if (item.templateId == player.equipIds[player.classIndex][i]) {
				return;
			}
		}
		// Records the item in the slot position whose type equals item.slot, so that applySlots
		// and sendEquipment see the change.
		for (int i = 0; i < this.slotTypes.length; i++) {
			if (item.slot == this.slotTypes[i]) {
				this.savedSlots[i] = item.templateId;
				this.savedIds[i] = item.instanceId;
			}
		}
		// The item now in that slot is fetched before applySlots overwrites the id, so swapEquip
		// receives the old item.
		final short previousId = player.equipIds[player.classIndex][item.slot];
		final Item previous = ShopItem.getItem(player.classIndex, item.slot, previousId);
		player.swapEquip(item, previous);
		applySlots();
		this.loadSlotIcons();
		// Copies the new item's five attributes onto the equipment entry for its slot.
		for (int i = 0; i < 5; i++) {
			player.equipment.items[item.slot].attributes[i] = item.attributes[i];
		}
		// When nothing was previously in the slot, the item is also added through equip.
		if (previous == null) {
			player.equipment.equip(item);
		}
		// Stats are recomputed last, once the equipment holds the new item.
		this.recomputeStats();
	}

	public final void showDetailMessage() {
		GameView.showMessage(this.detailText);
	}

//	Returns the Item at the current grid selection, or null if no items.
	private Item getSelectedItem() {
		// Assumes selectedIndex lies within 0..size-1; handleInput keeps it there using itemCount.
		if (this.shownItems.size() != 0) {
			Item item;
			return item = (Item)this.shownItems.elementAt(this.selectedIndex);
		}
		return null;
	}

//	Restores the snapshot slots and the item list.
	public final void cancelEquip() {
		// Writes every snapshot id back, then refreshes the player's equipment and stats before
		// reloading the slot icons that read them.
		FriendEntry player = TerrainMidlet.player;
		for (int i = 0; i < this.slotSnapshot.length; ++i) {
			player.equipIds[player.classIndex][i] = this.slotSnapshot[i];
		}
		// backupItems holds the Vector reference taken in enterEquip.
		this.shownItems = this.backupItems;
		player.refreshEquipment();
		player.refreshStats();
		this.loadSlotIcons();
	}

//	Snapshots current equipped slots.
	public final void snapshotSlots() {
		FriendEntry player = TerrainMidlet.player;
		// Both the snapshot and savedSlots start as the current ids, so a later applySlots writes
		// the same ids back for untouched slots.
		for (int i = 0; i < 5; ++i) {
			this.slotSnapshot[i] = player.equipIds[player.classIndex][i];
			this.savedSlots[i] = this.slotSnapshot[i];
		}
	}

//	Writes the chosen slots into the equipped ids.
	private void applySlots() {
		FriendEntry player = TerrainMidlet.player;
		// Only entries other than -1 overwrite the equipped id, and refreshEquipment runs once
		// after all ids are written.
		for (int i = 0; i < this.savedSlots.length; i++) {
			if (this.savedSlots[i] != -1) {
				player.equipIds[player.classIndex][i] = this.savedSlots[i];
			}
		}
		player.refreshEquipment();
	}

//	Closes the menu and opens titleScreen.
	public final void openMenu() {
		closing = true;
		GameView.resources.open(GameView.titleScreen);
	}

//	Resets the selection and state when the menu is opened.
	public final void enterEquip() {
		// Order matters: the snapshot is taken before anything changes, savedIds are cleared so
		// sendEquipment reports only new choices, and the item list is rebuilt before the icons,
		// stats and selection diff, which all read it.
		closing = false;
		this.selectedIndex = 0;
		this.backupItems = this.shownItems;
		snapshotSlots();
		buildDetailText();
		TerrainMidlet.player.refreshEquipment();
		TerrainMidlet.player.refreshStats();
		for (int i = 0; i < 5; ++i) {
			this.savedIds[i] = -1;
		}
		this.refreshShownItems();
		this.loadSlotIcons();
		recomputeStats();
		this.refreshSelection();
		MathUtil.log("MY EQUIP SIZE= " + this.shownItems.size());
	}

	public final void setScreen(final Screen screen) {
		super.setScreen(screen);
	}

//	Computes the displayed stat values from base stats plus flat and percent bonuses.
	private void recomputeStats() {
		final FriendEntry player = TerrainMidlet.player;
		final int[] flat = new int[5];
		final int[] percent = new int[5];
		// Accumulate the flat and percent bonuses of every equipped item.
		for (int i = 0; i < 5; ++i) {
			final Item item;
			if ((item = player.equipment.items[i]) != null) {
				for (int j = 0; j < 5; ++j) {
					flat[j] += item.flatBonus[j];
					percent[j] += item.percentBonus[j];
					MathUtil.log("ability1= " + flat[1]);
				}
			}
		}
		// Health is 1000 plus ten per base and flat point, plus a percent of 1000+base; e.g. base
		// 50, flat 20 and percent 10 give 1000+500+200 = 1700, plus 1050*10/100 = 105, so 1805.
		this.statValues[0] = 1000 + player.baseStats[0] * 10 + flat[0] * 10;
		this.statValues[0] += (1000 + player.baseStats[0]) * percent[0] / 100;
		final short damage = ShopItem.getClassInfo(player.classIndex).damage;
		final int strength = flat[1] + player.bonusStats[1];
		final int defense = flat[2] + player.bonusStats[2];
		final int luck = flat[3] + player.bonusStats[3];
		final int teamwork = flat[4] + player.bonusStats[4];
		// Scales the class damage by strength/3 plus the percent bonus; e.g. damage 100, strength
		// 30 and percent 5 give 100*115/100 = 115, with integer division truncating.
		this.statValues[1] = damage * (100 + strength / 3 + percent[1]) / 100;
		// Defense, luck and teamwork are ten per point plus their percent of that; e.g. defense 12
		// with 25% gives 120 + 30 = 150.
		this.statValues[2] = defense * 10;
		this.statValues[2] += this.statValues[2] * percent[2] / 100;
		this.statValues[3] = luck * 10;
		this.statValues[3] += this.statValues[3] * percent[3] / 100;
		this.statValues[4] = teamwork * 10;
		this.statValues[4] += this.statValues[4] * percent[4] / 100;
	}

	/**
	 * Draws one row per stat, 18 px apart: the icon, the computed value, then the absolute flat
	 * and percent differences from refreshSelection, coloured by their state.
	 */
	private void drawStats(final Graphics graphics) {
		FontBank.labelFont.drawString(graphics, "Level: " + TerrainMidlet.player.level, this.screenWidth / 2 + 24, this.y + 22, 3);
		FontBank.labelFont.drawString(graphics, "%", this.screenWidth / 2 + 75, this.y + 22, 3);
		for (int i = 0; i < 5; ++i) {
			// Icons are stacked 16 px high in statIcons, so row i is read from y = i*16.
			graphics.drawRegion(ImageBank.statIcons, 0, i << 4, 16, 16, 0, this.screenWidth / 2 - 1, this.y + 46 + i * 18, 3);
			graphics.setColor(2378093);
			graphics.fillRect(GameView.screenWidth / 2 + 9, y + 38 + i * 18, 35, 16);
			graphics.fillRect(GameView.screenWidth / 2 + 46, y + 38 + i * 18, 18, 16);
			graphics.fillRect(GameView.screenWidth / 2 + 66, y + 38 + i * 18, 19, 16);
			FriendEntry player = TerrainMidlet.player;
			new StringBuffer().append(player.baseStats[i]).toString();
			String text2 = new StringBuffer().append(Math.abs(player.flatDiff[i])).toString();
			String text3 = new StringBuffer().append(Math.abs(player.percentDiff[i])).toString();
			FontBank.valueFont.drawString(graphics, new StringBuffer().append(this.statValues[i]).toString(), this.screenWidth / 2 + 26, y + 39 + i * 18, 3);
			// State 0: unchanged, 1: higher, 2: lower.
			if (player.flatDiffState[i] == 0) {
				FontBank.valueFont.drawString(graphics, text2, this.screenWidth / 2 + 56, y + 39 + i * 18, 3);
			}
			if (player.flatDiffState[i] == 2) {
				FontBank.negativeFont.drawString(graphics, text2, this.screenWidth / 2 + 56, y + 39 + i * 18, 3);
			}
			if (player.flatDiffState[i] == 1) {
				FontBank.positiveFont.drawString(graphics, text2, this.screenWidth / 2 + 56, y + 39 + i * 18, 3);
			}
			if (player.percentDiffState[i] == 0) {
				FontBank.valueFont.drawString(graphics, text3, this.screenWidth / 2 + 75, y + 39 + i * 18, 3);
			}
			if (player.percentDiffState[i] == 2) {
				FontBank.negativeFont.drawString(graphics, text3, this.screenWidth / 2 + 75, y + 39 + i * 18, 3);
			}
			if (player.percentDiffState[i] == 1) {
				FontBank.positiveFont.drawString(graphics, text3, this.screenWidth / 2 + 75, y + 39 + i * 18, 3);
			}
		}
	}

	//	Builds/refreshes the detail text shown in the info panel.
	private void buildDetailText() {
		// Resets the detail text and name offset first; with no selection the previous name stays.
		// Otherwise it lists each non-zero flat bonus, then each non-zero percent bonus, e.g. flat
		// strength 5 and percent health 10 give " Sức mạnh +5 Sinh lực +10%".
		this.nameOffset = -1;
		this.detailText = "";
		Item item;
		if ((item = this.getSelectedItem()) == null) {
			return;
		}
		this.nameX = this.screenWidth / 2 - 4;
		FontBank.labelFont.getWidth(item.name);
		this.nameText = item.name;
		Item shown = item;
		String s;
		if (shown.flatBonus[0] != 0)
			s = "" + "Sinh lực +" + shown.flatBonus[0];
		else
			s = "";
		if (shown.flatBonus[1] != 0)
			s = s + " Sức mạnh +" + shown.flatBonus[1];
		if (shown.flatBonus[2] != 0)
			s = s + " Phòng thủ +" + shown.flatBonus[2];
		if (shown.flatBonus[3] != 0)
			s = s + " May mắn +" + shown.flatBonus[3];
		if (shown.flatBonus[4] != 0)
			s = s + " Đồng đội +" + shown.flatBonus[4];
		if (shown.percentBonus[0] != 0)
			s = s + " Sinh lực +" + shown.percentBonus[0] + "%";
		if (shown.percentBonus[1] != 0)
			s = s + " Sức mạnh +" + shown.percentBonus[1] + "%";
		if (shown.percentBonus[2] != 0)
			s = s + " Phòng thủ +" + shown.percentBonus[2] + "%";
		if (shown.percentBonus[3] != 0)
			s = s + " May mắn +" + shown.percentBonus[3] + "%";
		if (shown.percentBonus[4] != 0)
			s = s + " Đồng đội +" + shown.percentBonus[4] + "%";
		MathUtil.log("detail=" + s);
		this.detailText = s;
		FontBank.labelFont.getWidth(this.nameText);
	}

//	Scrolls text on a detail panel.
	private static Point scrollText(final Point point, final int n) {
		// Moves x one step in direction y and flips the direction at the ends: forward until x
		// passes 5, back until |x| passes n. Starting at (0,1) with n = 20, x runs 1..6, then back
		// to -21, then forward again.
		point.x += point.y;
		if (point.y == -1 && Math.abs(point.x) > n) {
			point.y = -point.y;
		}
		if (point.y == 1 && point.x > 5) {
			point.y = -point.y;
		}
		return point;
	}

	private void loadSlotIcons() {
		// Looks up the equipped item for each of the five slots from the class, the slot and the
		// id; a null result leaves the slot drawn as empty.
		for (int i = 0; i < 5; ++i) {
			final FriendEntry player = TerrainMidlet.player;
			final byte[] array = { player.classIndex, (byte)i, (byte)player.equipIds[player.classIndex][i] };
			this.slotIcons[i] = ShopItem.getItem(array[0], array[1], player.equipIds[player.classIndex][i]);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
		// The selected slot gets two yellow frames and a dark outer frame, drawn before the slot
		// boxes.
		g.setColor(0xFFDB49);
		g.drawRect(this.slotX[this.selectedSlot] - 9, this.slotY[this.selectedSlot] - 9, 17, 17);
		g.drawRect(this.slotX[this.selectedSlot] - 10, this.slotY[this.selectedSlot] - 10, 19, 19);
		g.setColor(0x17393E);
		g.drawRect(this.slotX[this.selectedSlot] - 11, this.slotY[this.selectedSlot] - 11, 21, 21);
		for (int i = 0; i < this.slotX.length; ++i) {
			final int slotLeft = this.slotX[i];
			final int slotTop = this.slotY[i];
			final int boxLeft = slotLeft;
			final Graphics g2 = g;
			g.setColor(0x3F6C9B);
			g2.fillRoundRect(boxLeft - 1 - 9, slotTop - 1 - 9, 20, 20, 4, 4);
			g2.setColor(0xFFF584);
			g2.fillRect(boxLeft - 1 - 8, slotTop - 1 - 8, 18, 18);
			if (this.slotIcons[i] != null) {
				this.slotIcons[i].paint(g, this.slotX[i] - 8, this.slotY[i] - 8);
			} else {
				g.drawRegion(ItemImages.emptySlot, 0, 0, 16, 16, 0, this.slotX[i], this.slotY[i], 3);
			}
		}
		final FriendEntry player = TerrainMidlet.player;
		// The player sprite uses frame 5 when frameCount % 5 is 3 or 4, and frame 4 otherwise.
		Soldier.drawSprite(player.classIndex, GameView.frameCount % 5 > 2 ? 5 : 4, GameView.screenWidth / 2 - 52, y + 71, 0, player.equipment, g);
		final int gridLeft = this.screenWidth / 2 - 78;
		final int gridTop = y + 102;
		Graphics g3 = g;
		g.setColor(0x3F6C9B);
		g3.fillRoundRect(this.screenWidth / 2 - 86, y + 96, 72, 67, 6, 6);
		g3.setColor(0x3F6C9B);
		g3.drawRoundRect(this.screenWidth / 2 - 86, y + 96, 72, 67, 6, 6);

		// The grid is clipped to a 62x60 window, which shows three rows of 20 px, and is shifted
		// up by scrollOffset.
		g3.setClip(gridLeft - 1, gridTop - 1, 62, 60);
		g3.translate(0, -EquipMenu.scrollOffset);
		int row = 0;
		int column = 0;
		for (int i = 0; i < this.shownItems.size(); ++i) {
			Item item = (Item)this.shownItems.elementAt(i);
			int cellX = gridLeft + column * 20;
			int cellY = gridTop + row * 20;
			if (item != null) {
				final FriendEntry owner;
				// Cells of items whose template matches the one equipped in their slot get a blue
				// background.
				if ((owner = TerrainMidlet.player).equipment.items[item.slot] != null && item.templateId == owner.equipment.items[item.slot].templateId) {
					g3.setColor(0x498ACC);
					g3.fillRect(cellX, cellY, 16, 16);
				}
				if (this.selectedIndex == i) {
					g3.setColor(0xFFDB49);
					g3.fillRect(cellX - 1, cellY - 1, 18, 18);
					// Targets the selected row second from the top: row r gives a target of
					// r*20-20, which update later clamps to at least 0.
					EquipMenu.scrollTarget = cellY - (gridTop + 20);
					Item item2 = (Item)this.shownItems.elementAt(this.selectedIndex);
					if (item != null) {
						for (int j = 0; j < this.slotTypes.length; ++j) {
							if (item2.slot == this.slotTypes[j]) {
								this.selectedSlot = j;
							}
						}
					}
				}
				item.paint(g3, cellX, cellY);
			}
			// Three items per row; cell (column, row) sits at column*20, row*20 from the grid
			// corner.
			if (++column == 3) {
				++row;
				column = 0;
			}
		}
		// Clip and translation are undone before the text boxes are drawn; translating by
		// -getTranslateY cancels the grid offset.
		g3.setClip(0, 0, 1000, 1000);
		g3.translate(0, -g3.getTranslateY());
		g3.setColor(0x17393E);

		g3.setClip(this.screenWidth / 2 - 9, y + 40 + 90, 95, 60);
		g3.fillRoundRect(this.screenWidth / 2 - 9, y + 40 + 90, 95, 16, 6, 6);
		g3.fillRoundRect(this.screenWidth / 2 - 9, y + 58 + 90, 95, 16, 6, 6);
		final FriendEntry info = TerrainMidlet.player;
		// Currency line, scrolled with nameScroller when wider than 85 px; the marquee range is
		// the width minus 80.
		final String s = new StringBuffer().append(MathUtil.formatNumber(info.firstCurrency)).append(Strings.firstCurrencyName()).append("-").append(info.secondCurrency).append(Strings.secondCurrencyName()).toString();
		int textWidth;
		if ((textWidth = FontBank.labelFont.getWidth(s)) > 85) {
			scrollText(this.nameScroller, textWidth - 80);
		}
		FontBank.valueFont.drawString(g3, s, this.nameX + this.nameScroller.x, y + 41 + 90, 0);

		// Item name, scrolled with detailScroller under the same width rule.
		if ((textWidth = FontBank.labelFont.getWidth(this.nameText)) > 85) {
			scrollText(this.detailScroller, textWidth - 80);
		}
		FontBank.positiveFont.drawString(g3, this.nameText, this.screenWidth / 2 - 4 + nameOffset + this.detailScroller.x, y + 59 + 90, 0);

		g3.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		drawStats(g);
		paintCommands(g);
	}

	//	Recomputes detail, stats and slot diffs for the current selection.
	private void refreshSelection() {
		// For each stat it compares the selected item's bonus with the item equipped in the same
		// slot (zero when there is none) and stores the difference and its state on the player.
		// E.g. new flat 5 against old 8 gives -3 and state 2, which drawStats shows as 3 in
		// negativeFont.
		if (this.shownItems.size() == 0)
			return;
		try {
			final FriendEntry player = TerrainMidlet.player;
			final Item selectedItem = this.getSelectedItem();
			ShopItem.getItem(player.classIndex, selectedItem.slot, player.equipIds[player.classIndex][selectedItem.slot]);
			Item item = player.equipment.items[selectedItem.slot];
			final Item item2 = selectedItem;
			final FriendEntry stats = player;
			final byte[] newFlat = item2.flatBonus;
			byte[] oldFlat = null;
			final byte[] newPercent = item2.percentBonus;
			byte[] oldPercent = null;
			if (item != null) {
				oldFlat = item.flatBonus;
				oldPercent = item.percentBonus;
			}
			for (int i = 0; i < 5; ++i) {
				byte newFlatValue = 0;
				byte newPercentValue = 0;
				if (item2 != null) {
					newFlatValue = newFlat[i];
					newPercentValue = newPercent[i];
				}
				byte oldFlatValue = 0;
				byte oldPercentValue = 0;
				if (item != null) {
					oldFlatValue = oldFlat[i];
					oldPercentValue = oldPercent[i];
				}
				if (item == null) {
					item = new Item();
					for (int j = 0; j < 5; ++j) {
						item.flatBonus[i] = 0;
						item.percentBonus[i] = 0;
					}
					oldFlat = item.flatBonus;
					stats.flatDiff[i] = newFlatValue - oldFlat[i];
					oldPercent = item.percentBonus;
					stats.percentDiff[i] = newPercentValue - oldPercent[i];
				}
				else {
					stats.flatDiff[i] = newFlatValue - oldFlatValue;
					stats.percentDiff[i] = newPercentValue - oldPercentValue;
				}
				if (stats.flatDiff[i] == 0) {
					stats.flatDiffState[i] = 0;
				}
				else if (stats.flatDiff[i] > 0) {
					stats.flatDiffState[i] = 1;
				}
				else {
					stats.flatDiffState[i] = 2;
				}
				if (stats.percentDiff[i] == 0) {
					stats.percentDiffState[i] = 0;
				}
				else if (stats.percentDiff[i] > 0) {
					stats.percentDiffState[i] = 1;
				}
				else {
					stats.percentDiffState[i] = 2;
				}
			}
			// The detail text is rebuilt and detailScroller.x set to -1, so the name restarts its
			// scroll.
			this.buildDetailText();
			this.detailScroller.x = -1;
		}
		catch (Exception ex) {
			// Any exception is printed and the rest of this refresh is skipped.
			ex.printStackTrace();
		}
	}

	public final void handleInput() {
		// Selection moves by one with wrap-around, or by three (one grid row) with clamping; each
		// move clears its key flag and refreshes the diffs. itemCount comes from the last update.
		super.handleInput();
		if (this.shownItems.size() == 0)
			return;
		// keyDown[4] steps back one, wrapping from 0 to the last item, and keyDown[6] steps
		// forward, wrapping to 0.
		if (GameView.keyDown[4]) {
			GameView.keyDown[4] = false;
			this.selectedIndex--;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.itemCount - 1;
			}
			refreshSelection();
		}
		if (GameView.keyDown[6]) {
			GameView.keyDown[6] = false;
			this.selectedIndex++;
			if (this.selectedIndex > this.itemCount - 1) {
				this.selectedIndex = 0;
			}
			refreshSelection();
		}
		// keyDown[8] jumps forward a row and stops at the last item instead of wrapping;
		// keyDown[2] jumps back a row and stops at 0.
		if (GameView.keyDown[8]) {
			GameView.keyDown[8] = false;
			this.selectedIndex += 3;
			if (this.selectedIndex > this.itemCount - 1) {
				this.selectedIndex = this.itemCount - 1;
			}
			refreshSelection();
		}
		if (GameView.keyDown[2]) {
			GameView.keyDown[2] = false;
			this.selectedIndex -= 3;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			}
			refreshSelection();
		}
	}

	public final void update() {
		super.update();
		this.itemCount = this.shownItems.size();
		if (EquipMenu.scrollOffset != EquipMenu.scrollTarget) {
			// Moves a quarter of the remaining distance per frame and carries the fraction in the
			// low four bits of scrollVelocity; e.g. offset 0 and target 40 give step 160, offset
			// +10 and carry 0, then step 120, offset +7 and carry 8.
			EquipMenu.scrollStep = EquipMenu.scrollTarget - EquipMenu.scrollOffset << 2;
			EquipMenu.scrollVelocity += EquipMenu.scrollStep;
			EquipMenu.scrollOffset += EquipMenu.scrollVelocity >> 4;
			EquipMenu.scrollVelocity &= 0xF;
		}
		// Rows are rounded up: 7 items make 3 rows, so maxOffset = 3*20-60 = 0.
		this.pageCount = this.itemCount / 3;
		if (this.itemCount % 3 != 0) {
			++this.pageCount;
		}
		final int maxOffset;
		maxOffset = this.pageCount * 20 - 60;
		if (EquipMenu.scrollOffset > maxOffset) {
			EquipMenu.scrollOffset = maxOffset;
		}
		// The lower clamp runs after the upper one, so when fewer than three rows make maxOffset
		// negative, the offset ends at 0.
		if (EquipMenu.scrollOffset < 0) {
			EquipMenu.scrollOffset = 0;
		}
	}

	// Resets the static state.
	public static void clears() {
		// Drops the static list and image and zeroes the shared scroll state; allItems stays null
		// until cinitclone or setItems assigns it.
		allItems = null;
		backgroundImage = null;
		scrollTarget = scrollOffset = scrollVelocity = scrollStep = 0;
	}
}
