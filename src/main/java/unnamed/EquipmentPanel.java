/*
 * Shows the equipment list from EquipMenu.allItems as a grid, with details of the selected item
 * below it. enter installs three soft-key actions and selects item 0. update moves lastIndex on
 * four key flags and calls selectItem, which rebuilds the three detail strings and resets the
 * scroll offset. paint draws the grid, a summary line from TerrainMidlet.config and the detail
 * rows, and scrolls an item text that is too wide back and forth. itemCount is set only by
 * refresh, so refresh must run after the list changes for the navigation bounds to match it.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EquipmentPanel extends Panel
{
	int idx;
	private String lhsLabel;
	private String itemName;
	private String rhsLabel;
	private Point bound;
	private Effects desc;
	/**
	 * Index of the selected item in items; update keeps it within 0..itemCount - 1.
	 */
	int lastIndex;
	Vector items;
	private int itemCount = 0;
	/**
	 * Number of items that one paging key moves the selection.
	 */
	private int pageStep = 8;

	public EquipmentPanel()
	{
		items = new Vector();
		new Vector();
		bound = new Point(0, 1);

		x = (GameView.screenWidth / 2) - 75;
		y = (GameView.screenHeight - Screen.footerHeight) / 2 - 85;
		width = 170;

		initLayout();

		title = "R\u01b0\u01a1ng \u0111\u1ed3";
	}

	public void paint(Graphics g)
	{
		int maxWidth;
		int xOffset;

		super.paint(g);

		g.setColor(0x3A7AB8);
		g.fillRoundRect(GameView.screenWidth / 2 - 85, y + 23, 170, 68,  6, 6);

		if (items.size() != 0)
		{
			ItemGrid.draw(g, GameView.screenWidth / 2 - 78, y + 29, items, lastIndex);

			int left = GameView.screenWidth / 2 - 85;
			int top = y + 93;

			String sTmp = new StringBuffer(String.valueOf(Strings.roomLabel()))
				.append(": ")
				.append(TerrainMidlet.config.weight)
				.append(Strings.separator())
				.append("-")
				.append(TerrainMidlet.config.price)
				.append(Strings.suffix())
				.toString();

			// scroll the item description back and forth when it is wider than the box
			maxWidth = FontBank.body.textWidth(itemName);
			// Texts up to 155 pixels stay still; a 175-pixel text gives limit 20, so its offset
			// swings between -21 and 6 through MathUtil.oscillate.
			if (maxWidth > 155)
			{
				MathUtil.oscillate(bound, maxWidth - 155);
			}
			xOffset = bound.offset;

			FontBank.title.drawText(g, sTmp, GameView.screenWidth / 2, top - 1, 3);

			g.setColor(0x24496D);
			g.fillRoundRect(left, top + 14, 170, 16, 6, 6);
			g.fillRoundRect(left, top + 34, 170, 16, 6, 6);
			g.fillRoundRect(left, top + 54, 170, 16, 6, 6);

			FontBank.small.drawText(g, lhsLabel, left + 6, top + 15, 0);
			FontBank.body.drawText(g, rhsLabel, left + 6, top + 35, 0);
			g.setClip(left, top, 170, width);
			FontBank.body.drawText(g, itemName, left + 6 + xOffset, top + 55, 0);
		}

		drawFrame(g);
	}

	public void showMessage(String msg)
	{
		GameView.showConfirm(msg, new ResetAction(this));
		idx = 0;
	}

	private void selectItem()
	{
		// Requires a non-empty items list and a lastIndex inside it; callers check the size first.
		desc = (Effects)items.elementAt(lastIndex);
		itemName = desc.describeBonuses();
		MathUtil.log(new StringBuffer("equip Detail= ").append(itemName).toString());
		lhsLabel = desc.label;
		rhsLabel = new StringBuffer("Ngày hết hạn: ").append(desc.rank).toString();

		bound.offset = 0;
	}

	public void refresh()
	{
		super.refresh();
		items = EquipMenu.allItems;
		// itemCount is the bound that update uses; an empty list skips the ItemGrid update.
		itemCount = items.size();

		if(itemCount == 0)
			return;

		ItemGrid.setItemCount(itemCount);
	}

	public void enter(Screen screen)
	{
		super.enter(screen);

		active = false;
		items = EquipMenu.allItems;
		// Selection restarts at the first item each time the panel is entered.
		lastIndex = 0;

		leftSoftKey = new ActionCommand(Strings.toggleLabel(), new ToggleSelectionAction(this));
		middleSoftKey = new ActionCommand(Strings.sendLabel(), new SendSelectedAction(this));
		rightSoftKey = new ActionCommand(Strings.restoreLabel(), new RestoreViewAction(this));

		if (items.size() == 0)
			return;

		selectItem();
	}

	public void update()
	{
		super.update();
		if (items.size() == 0)
		{
			return;
		}

		if (GameView.keyDown[4])
		{
			// Each flag is cleared once it is read, so one press moves the selection only once.
			GameView.keyDown[4] = false;
			lastIndex--;

			// Stepping back from 0 wraps to the last item, and stepping forward from the last item
			// wraps to 0.
			if (lastIndex < 0)
				lastIndex = itemCount - 1;

			selectItem();
		}
		if (GameView.keyDown[6])
		{
			GameView.keyDown[6] = false;
			lastIndex++;

			if (lastIndex > itemCount - 1)
				lastIndex = 0;

			selectItem();
		}
		if (GameView.keyDown[8])
		{
			GameView.keyDown[8] = false;

			// Paging clamps instead of wrapping: with 10 items, index 5 plus 8 gives 13, which is
			// clamped to 9.
			lastIndex += pageStep;

			if (lastIndex > itemCount - 1)
				lastIndex = itemCount - 1;

			selectItem();
		}
		if (GameView.keyDown[2])
		{
			GameView.keyDown[2] = false;

			lastIndex -= pageStep;
			if (lastIndex < 0)
				lastIndex = 0;

			selectItem();
		}
	}
}
