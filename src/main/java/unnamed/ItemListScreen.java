/*
 * Shows a scrollable, wrapping list of LevelInfo entries for one slot and sends the player's
 * choice. setOrders must run first to set the list and the scroll limit. enter slides the list in
 * from the right and places the scroll target, and each update eases scrollOffset toward
 * scrollTarget while the slide timer shrinks. select either asks for confirmation on a locked
 * entry or sends a seat update for slotIndex. Most state is static, so it carries over between
 * instances until clears.
 */
package unnamed;

import selnoVo.GameView;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen extends Screen
{
	private static Image iconSheet;
	private static Image checkIcon;
	public static String statusText;
	public static Vector orders;
	public static int selectedIndex;
	public static int scrollTarget;
	public static int scrollOffset;
	private static int scrollVelocity;
	private static int scrollForce;
	private static int maxScroll;
	public byte slotIndex;
	private int slideTimer;
	private int startX;
	static boolean animating;
	private static boolean drawOrders;
	private static Vector screenItems;
	private int margin;

	static 
	{
		Static.regClass(31);
		cinitclone();
	}

	public static void cinitclone()
	{
		iconSheet = BattleScreen.imgMode;
		checkIcon = BattleScreen.imgLock2;
		drawOrders = true;
	}

	/**
	 * Integer easing: the force is four times the gap, the offset moves by velocity / 16, and the
	 * low four bits of velocity carry over as a remainder. Example: a gap of 100 from rest moves
	 * 25 and then 18 pixels, each step closing about a quarter of what is left.
	 */
	public final void updateScroll()
	{
		if( scrollOffset != scrollTarget ) 
		{
			// Subtraction binds tighter than the shift, so this is (scrollTarget - scrollOffset) *
			// 4.
			scrollForce = scrollTarget - scrollOffset << 2;
			scrollVelocity += scrollForce;
			scrollOffset += scrollVelocity >> 4;
			scrollVelocity &= 0xf;
		}
	}

	public ItemListScreen()
	{
		this.margin = GameView.screenWidth / 55;
		this.rightCommand = new ActionCommand(Strings.closeLabel(), new CloseOverlayAction(this));
		this.leftCommand = new ActionCommand(Strings.cancelLabel(), new CancelAction2(this));
		this.menuCommand = new ActionCommand(Strings.clearLabel(), new ClearAction(this));
		this.startX = Screen.contentWidth;
	}

	public static void setStatus(int nStatus, String sStatus)
	{
		// A missing or empty title falls back to the entry's number.
		if(sStatus == null || sStatus.equals("")) 
		{
			statusText = Strings.itemPrefix() + ": " + nStatus;
		} else 
		{
			statusText = Strings.itemPrefix() + ": " + sStatus;
		}
	}

	protected final void select()
	{
		LevelInfo order;
		setStatus((order = (LevelInfo)orders.elementAt(selectedIndex)).kind, order.title);
		// Locked entries go through a confirm dialog whose accept action receives the entry; all
		// others are sent at once.
		if( order.locked ) {
			GameView.effects.showConfirmDialog(Strings.confirmPrompt() + ":", new SendEventAction(this, order), new CloseDialogAction(this), 0);
			GameView.overlay = GameView.effects;
		} else
		{
			Constants.selectedSlot = slotIndex;
			MessageSender.getInstance().sendUpdateSeat(slotIndex, order.kind, "");
			GameView.showWait(Strings.waitText());
		}
	}

	public final void enter()
	{
		super.enter();
		// slideTimer is the list's x offset, so starting at the content width places the list
		// fully off to the right.
		slideTimer = Screen.contentWidth;
		animating = true;
		listScrollTarget:
		{
			// Aims to put the selected row two rows above the vertical centre, clamped to
			// 0..maxScroll, with 0 winning when maxScroll is negative; for example, rowHeight 20,
			// centerY 160 and index 10 give 200 - 120 = 80.
			if((scrollTarget = selectedIndex * Screen.rowHeight - (GameView.centerY - (2 * Screen.rowHeight)) ) > maxScroll) {
				scrollTarget = maxScroll;
			}
			if( scrollTarget < 0 ) {
				scrollTarget = 0;
			}
			// Only the first and last rows jump straight to the target, so wrapping from one end
			// to the other does not sweep through the whole list.
			if( selectedIndex != orders.size() - 1 && selectedIndex != 0 ) {
				break listScrollTarget;
			}
			scrollOffset = scrollTarget;
		}
	}

	public final void update()
	{
		Background.scroll();
		updateScroll();
		if( animating && slideTimer > 0 )
		{
			// Halves the remaining offset each frame, by at least 1, so 240 goes 120, 60, 30, 15,
			// 8, 4, 2, 1, 0.
			slideTimer -= Math.max( slideTimer / 2, 1 );
		}
	}

	public final void paint(Graphics graphics)
	{
		Screen.paintBase(graphics);
		Background.drawBackground(graphics);
		// Tiles 32 pixels wide cover the full width, plus one partial tile.
		for( int i = 0; i <= GameView.screenWidth; i += 32) {
			graphics.drawImage(Constants.tileImage, i, GameView.screenHeight - 62, 0);
		}
		graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		screenItems.elementAt(GameView.infoScreen.selected);
		FontBank.headerFont.drawText(graphics, Strings.headerLabel() + " " + slotIndex, 10, 3, 0);
		graphics.setColor(2378093);
		graphics.fillRect(0, 25, GameView.screenWidth, Screen.rowHeight);
		FontBank.infoFont.drawText(graphics, Strings.statusLabel(), 10, 28, 0);
		if(drawOrders) 
		{
			drawList(slideTimer, 0, graphics);
		}
		super.paint(graphics);
	}

	private static void drawList(int x, int y, Graphics graphics)
	{
		graphics.translate(0, 0 + Screen.rowHeight + 25);
		graphics.setClip(x, 0 + 1, GameView.screenWidth, GameView.screenHeight - 25 - 23 - Screen.rowHeight);
		graphics.translate(0, 0 - scrollOffset);
		// Starts one row up because the loop adds rowHeight before testing, so row i sits at i *
		// rowHeight.
		int nRowY = 0 - Screen.rowHeight;
		for( int i = 0; i < orders.size(); i++ )
		{
			// Skip rows outside the visible area
			if( ( nRowY += Screen.rowHeight) < scrollOffset - Screen.rowHeight || nRowY > scrollOffset + GameView.screenHeight ) {
				continue;
			}
			if( i == selectedIndex )
			{
				graphics.setColor(16767817);
				graphics.fillRect(x, nRowY, GameView.screenWidth, Screen.rowHeight);
			}
			LevelInfo level = (LevelInfo)orders.elementAt(i);
			String s = Strings.itemPrefix() + " " + level.kind;
			if( !level.title.equals("")) {
				s = level.title;
			}
			// The icon sheet holds 17-pixel-tall cells, and minY picks the cell.
			graphics.drawRegion(iconSheet, 0, level.minY * 17, 18, 17, 0, x + 8, nRowY + 1, 0);
			FontBank.listFont.drawText(graphics, s, x + 30, nRowY + 2, 0);
			FontBank.listFont.drawText(graphics, level.stars + "/" + level.minX, x + GameView.screenWidth - 3, nRowY + 2, 1);
			FontBank.listFont.drawText(graphics, level.score + "~", x + GameView.screenWidth - 30, nRowY + 2, 1);
			if(((LevelInfo)orders.elementAt(i)).locked) {
				graphics.drawImage(checkIcon, ( x + GameView.screenWidth - 30 - FontBank.listFont.textWidth(level.score + "~")) - 5, nRowY + 1, 24);
			}
		}
		// Undoes both translations so later drawing starts from the origin.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
	}

	public final void handleInput()
	{
		super.handleInput();
		boolean changed = false;
		// Clearing the key and pressed flags makes one press move one row; moving past either end
		// wraps around.
		if( GameView.keyDown[8] )
		{
			GameView.keyDown[8] = false;
			Screen.downPressed = false;
			selectedIndex++;
			if( selectedIndex >= orders.size() )
			{
				selectedIndex = 0;
			}
			changed = true;
		} else
		if( GameView.keyDown[2] )
		{
			GameView.keyDown[2] = false;
			Screen.upPressed = false;
			selectedIndex--;
			if( selectedIndex < 0 )
			{
				selectedIndex = orders.size() - 1;
			}
			changed = true;
		}
		if( changed )
		{
			listScrollTarget:
			{
				if((scrollTarget = selectedIndex * Screen.rowHeight - (GameView.centerY - (2 * Screen.rowHeight)) ) > maxScroll) {
					scrollTarget = maxScroll;
				}
				if( scrollTarget < 0 ) {
					scrollTarget = 0;
				}
				if( selectedIndex != orders.size() - 1 && selectedIndex != 0 ) {
					break listScrollTarget;
				}
				scrollOffset = scrollTarget;
			}
		}
	}

	public static void setOrders(Vector vecList)
	{
		screenItems = GameView.infoScreen.items;
		orders = vecList;
		// Example: 20 rows of 20 pixels on a 320-pixel screen give 400 - (320 - 80) = 160; a short
		// list makes this negative, and the clamps turn the target into 0.
		maxScroll = vecList.size() * Screen.rowHeight - (GameView.screenHeight - (Screen.rowHeight << 2));
	}

	static void onConfirm(ItemListScreen screen)
	{
		GameView.showWait(Strings.waitText());
		MessageSender.getInstance().sendRequestBoardList(screen.slotIndex);
	}

	static void onCancel(ItemListScreen screen) {
		MessageSender.getInstance().sendRefresh();
		GameView.showCancelDialog(Strings.waitText());
	}

	/**
	 * drawOrders is left false, so the list is not drawn again until cinitclone runs.
	 */
	public static void clears()
	{
		iconSheet = null;
		checkIcon = null;
		statusText = null;
		orders = null;
		selectedIndex = 0;
		scrollTarget = 0;
		scrollOffset = 0;
		scrollVelocity = 0;
		scrollForce = 0;
		maxScroll = 0;
		animating = false;
		drawOrders = false;
		screenItems = null;
	}
}
