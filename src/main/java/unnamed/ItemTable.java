/*
 * Runs a shop panel over a static list of Item objects. setItems installs the list and builds the
 * on-screen grid and Constants.sellGrid from item types, and handleInput switches between browsing
 * and a quantity prompt driven by flag and amount. In the code, rarity acts as the owned count
 * capped at 99, height as the quantity step, value as the unit price and count as the pending
 * order. buy checks gold, records the order and sends every pending count in one message, after
 * which the counts reset. restoreCounts and applyFlags bring server counts back into the list and
 * into slot arrays.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemTable extends Panel
{
	static 
	{
		Static.regClass(30);
		cinitclone();
	}

	public static void cinitclone()
	{
		vecItems = new Vector();
	}

	private static ItemGridView scrollBox;
	private static Vector vecItems;
	/**
	 * True while the quantity prompt is open.
	 */
	boolean flag;
	private ActionCommand toggleCommand;
	/**
	 * Quantity shown in the prompt; it is static, so all instances share it.
	 */
	static int amount;
	/**
	 * Price of all pending counts plus the prompt's amount, rebuilt by recomputeTotal.
	 */
	private static int totalCost;

	private String sPrice;

	public ItemTable()
	{
		new InfoBubble();
		this.leftCommand = new ActionCommand( Strings.useLabel(), new ItemAction(this) );
		this.toggleCommand = new ActionCommand( Strings.toggleLabel(), new DayToggleAction(this) );
		this.menuCommand = this.toggleCommand;
		new ActionCommand( "Đặt hàng", new NoOpAction(this) );
	}

	/**
	 * scrollBox is read here, so setItems must have run first.
	 */
	public final void init(Screen canvas)
	{
		super.init(canvas);
		this.x = ( Screen.contentWidth - this.scrollBox.viewWidth) >> 1;
		this.y = ( GameView.screenHeight - Screen.panelWidth) / 2 - 80;
		this.width = 157;
		this.rows = 3;
		this.title = "Cửa hàng";
	}

	public static void setItems(Vector vecItemsArg)
	{
		vecItems = vecItemsArg;

		int nCount = vecItemsArg.size();
		MathUtil.log( "item size= " + nCount );
		int[] nIndexes = new int[nCount];
		for( int i = 0; i < nCount; i++ )		
			nIndexes[i] = getItem(i).type;
		// Both grids list the same type sequence; only their second size argument differs.
		scrollBox = new ItemGridView( nIndexes, 4, 6, 3 );

		int[] anSellIndexes = new int[nCount];
		for( int k1 = 0; k1 < nCount; k1++ )
			anSellIndexes[k1] = getItem(k1).type;
		Constants.sellGrid = new ItemGridView( anSellIndexes, 4, 5, 3 );
	}

	public static Item getItem(int nIndex)
	{
		return (Item)vecItems.elementAt(nIndex);
	}

	public static Item getSelected()
	{
		// The grid cursor is used directly as the list index.
		return (Item)vecItems.elementAt(scrollBox.cursor);
	}

	/**
	 * Each slot holds the item's owned count, except the first two, which are always -1; the list
	 * needs at least two items.
	 */
	public static int[] getCounts()
	{
		int[] anSellCnts = new int[vecItems.size()];
		for( int i = 0; i < vecItems.size(); i++ ) 
		{
			anSellCnts[i] = getItem(i).rarity;
			anSellCnts[0] = -1;
			anSellCnts[1] = -1;
		}
		return anSellCnts;
	}

	public static void resetCounts()
	{
		for( int i = 0; i < vecItems.size(); i++ )
			getItem(i).count = 0;
		totalCost = 0;
	}

	public final void handleInput() {
		if(!this.flag)
		{
			scrollBox.moveCursor();
			// Special items and items already at 99 never open the prompt.
			if( GameView.keyDown[5] && !this.flag && !getSelected().special ) 
			{
				getSelected();
				if(getSelected().rarity < 99 ) 
				{
					this.flag = true;
					// The prompt starts at one step, or at what is left below 99 if that is
					// smaller; for example, owned 95 with step 10 starts at 4.
					if( 99 - getSelected().rarity < getSelected().height) 
					{
						ItemTable.amount = 99 - getSelected().rarity;
					} 
					else 
					{
						ItemTable.amount = getSelected().height;
					}
					recomputeTotal( scrollBox.cursor, ItemTable.amount);
				}
				else 
				{
					GameView.showMessage( Strings.maxReached() );
				}
			}
		} 
		else 
		{
			if( GameView.keyDown[4]) 
			{
				// Each press moves the amount by one step, and it never drops below one step, or
				// below what is left below 99 if that is smaller.
				ItemTable.amount -= getSelected().height;
				if( ItemTable.amount < getSelected().height )
					ItemTable.amount = Math.min( getSelected().height, 99 - getSelected().rarity );
				recomputeTotal( scrollBox.cursor, ItemTable.amount);
			}

			if( GameView.keyDown[6]) 
			{
				// The amount is capped at 99 minus owned; with owned 50 and step 10, presses go
				// 10, 20, 30, 40 and then stop at 49.
				ItemTable.amount += getSelected().height;
				if( ItemTable.amount > 99 - getSelected().rarity )
					ItemTable.amount = 99 - getSelected().rarity;
				recomputeTotal( scrollBox.cursor, ItemTable.amount);
			}

			if( GameView.keyDown[5]) 
			{
				// Quantities travel as bytes, which holds because the amount never exceeds 99.
				this.buy( (byte)getSelected().type, (byte)ItemTable.amount );
			}
		}
		// Keys are cleared after the panel's own handling so that one press acts once.
		super.handleInput();
		Screen.clearKeys();
	}

	public final void update()
	{
		super.update();
		scrollBox.animateScroll();
	}

	public final void buy(byte byItemId, byte byAmount)
	{
		recomputeTotal( byItemId, byAmount );
		// The check uses this purchase's price alone; on failure the method returns with the
		// prompt still open.
		if( getItem(byItemId).value * byAmount > TerrainMidlet.config.gold ) 
		{
			GameView.showMessage( Strings.notEnoughMoney() );
			return;
		}
		getSelected().count += byAmount;
		// Items with a positive count are packed at the front of two parallel arrays, and nItems
		// tells the receiver how many entries are valid.
		if( totalCost > 0 ) 
		{
			int nItems = 0;
			byte[] abyIds = new byte[vecItems.size()];
			byte[] abyQuantities = new byte[vecItems.size()];
			for( int i = 0; i < vecItems.size(); i++ )
				if( getItem(i).count > 0 ) 
				{
					abyIds[nItems] = getItem(i).type;
					abyQuantities[nItems] = getItem(i).count;
					nItems++;
				}

			if( nItems > 0 ) 
			{
				MessageSender.getInstance().sendBuyItems( (byte)nItems, abyIds, abyQuantities );
				resetCounts();
				GameView.hideDialog();
			}
		}
		if( this.flag )
			this.flag = false;
	}

	/**
	 * The item at nItemIndex is priced with nAmount instead of its own count. Example: index 2 at
	 * amount 3 and value 50, plus item 5 pending 2 at value 100, gives 150 + 200 = 350.
	 */
	private static void recomputeTotal(int nItemIndex, int nAmount)
	{
		totalCost = 0;
		for( int i = 0; i < vecItems.size(); i++ ) 
		{
			int i1;
			if(i == nItemIndex) {
				i1 = nAmount * getItem(i).value;
				totalCost += i1;
			} else if( getItem(i).count > 0 ) 
			{
				i1 = getItem(i).count * getItem(i).value;
				totalCost += i1;
			}
		}
	}

	/**
	 * Counts how many slots name each item, so duplicates add up; slots {3, 3, -1} give item 3 a
	 * level of 2.
	 */
	public static void markCounts(int[] anSlots)
	{
		for( int i = 0; i < vecItems.size(); i++ )
			getItem(i).level = 0;

		for( int i = 0; i < anSlots.length; i++ )
			if( anSlots[i] >= 0 )
				getItem(anSlots[i]).level++;
	}

	/**
	 * Edits the given array in place and returns the same reference. The last four slots belong to
	 * items 12 to 15 and become -2 when that item is owned and -1 when not. Any other slot naming
	 * an unowned item becomes -2. The array needs at least four entries and the list at least
	 * sixteen items.
	 */
	public static int[] applyFlags(int[] anSlots)
	{
		int[] anFlags = anSlots;
		if( getItem(12).rarity > 0 )
			anFlags[anFlags.length - 4] = -2;
		else
			anFlags[anFlags.length - 4] = -1;

		if( getItem(13).rarity > 0 )
			anFlags[anFlags.length - 3] = -2;
		else
			anFlags[anFlags.length - 3] = -1;

		if( getItem(14).rarity > 0 )
			anFlags[anFlags.length - 2] = -2;
		else
			anFlags[anFlags.length - 2] = -1;

		if( getItem(15).rarity > 0 )
			anFlags[anFlags.length - 1] = -2;
		else
			anFlags[anFlags.length - 1] = -1;
		for( int i = 0; i < anFlags.length; i++ ) 
		{
			if( anFlags[i] >= 0 && getItem(anFlags[i]).rarity <= 0 )
				anFlags[i] = -2;

			if( i == anFlags.length - 1) {
				if( getItem(15).rarity <= 0 )
					anFlags[i] = -1;
			} else
				if( i == anFlags.length - 2 ) {
					if( getItem(14).rarity <= 0 )
						anFlags[i] = -1;
				} else
					if( i == anFlags.length - 3 ) {
						if( getItem(13).rarity <= 0 )
							anFlags[i] = -1;
					} else
						if( i == anFlags.length - 4 )
							if( getItem(12).rarity <= 0 )
								anFlags[i] = -1;
		}
		return anFlags;
	}

	/**
	 * Overwrites owned counts for the listed ids, which are used as list indexes, and sets the
	 * player's gold.
	 */
	public static void restoreCounts(byte byCount, byte abyIds[], byte abyCounts[], int nGold)
	{
		for( int i = 0; i < byCount; i++ ) 
		{
			getItem(abyIds[i]).rarity = abyCounts[i];
		}
		TerrainMidlet.config.gold = nGold;
	}

	public final void paint(Graphics graphics)
	{
		super.paint(graphics);
		// Layout is fixed relative to the panel origin: the gold line at y+88, the grid at y+25
		// and item details from y+107 down.
		int nScreenY = this.y + 88;
		FontBank.titleFont.drawText(graphics, TerrainMidlet.config.gold + Strings.currencyA() + "-" + TerrainMidlet.config.maxGold + Strings.currencyB(), GameView.screenWidth / 2, nScreenY + 2, 3);
		graphics.setColor(2509680);
		graphics.fillRoundRect(this.x - 2, this.y + 105, 124, 46, 6, 7);
		scrollBox.drawGrid(this.x, this.y + 25, graphics, true, getCounts());
		FontBank.infoFont.drawText( graphics, getItem(scrollBox.cursor).name, this.x + 5, this.y + 107, 0 );
		// Special items show the max text instead of a unit price.
		this.sPrice = getSelected().special ? Strings.ownedLabel() + ": " + Strings.maxText() : Strings.ownedLabel() + ": " + getSelected().value + "~ / 1 " + Strings.unitSuffix();
		FontBank.infoFont.drawText(graphics, this.sPrice, this.x + 4, this.y + 121, 0);
		FontBank.infoFont.drawText(graphics, getSelected().rarity > 0 ? Strings.amountLabel() + ": " + getSelected().rarity + " " + Strings.unitSuffix() : "", this.x + 4, this.y + 135, 0);
		// The confirm box is centred on the content area and shows the amount and its total price.
		if( this.flag )
		{
			int nItemIdx = scrollBox.cursor;
			int iMenuX = (Screen.contentWidth - 140) >> 1;
			int iMenuY = (Screen.contentHeight - 80) >> 1;
			Screen.drawFrame(iMenuX - 5, iMenuY, 150, 75, graphics);
			FontBank.titleFont.drawText(graphics, Strings.confirmTitle(), GameView.centerX, iMenuY + 7, 2);
			getItem(nItemIdx).drawIcon(graphics, iMenuX + 20, iMenuY + 25);
			FontBank.titleFont.drawText(graphics, ItemTable.amount + " " + Strings.unitSuffix(), iMenuX + 70, iMenuY + 25, 0);
			FontBank.titleFont.drawText(graphics, Strings.ownedLabel() + ": " + ItemTable.amount * getItem(nItemIdx).value + "~", GameView.centerX, iMenuY + 52, 2);
			// The same arrow region is drawn with two transforms 180 degrees apart, and frameCount
			// % 3 shifts both 0 to 2 pixels inward so they pulse.
			graphics.drawRegion(Constants.arrowImages[3], 0, 0, 13, 11, 4, iMenuX + 45 + (GameView.frameCount % 3), iMenuY + 27, 0);
			graphics.drawRegion(Constants.arrowImages[3], 0, 0, 13, 11, 7, iMenuX + 115 - (GameView.frameCount % 3), iMenuY + 27, 0);
		}
		this.drawOverlay(graphics);
	}

	public static void clears()
	{
		scrollBox = null;
		vecItems = null;
		ItemTable.amount = 0;
		totalCost = 0;
	}
}
