/*
 * Room list shown as a framed panel over the screen it was opened from. enter records that
 * background screen, clears GameView's overlays and shows the list. paint draws the background
 * first, then the title, the column headers and one 40-pixel row per RoomEntry in items.
 * handleInput moves selectedIndex with wrap-around and sets a clamped scroll target. update eases
 * the horizontal offsetX and the vertical scrollOffset toward their targets each frame. Callers
 * fill items and set maxScroll.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import selnoVo.GameView;

public final class RoomList extends Screen {

	public Vector items = new Vector();
	int selectedIndex;
	private int targetScroll;
	private int scrollOffset;
	private int scrollVelocity;
	private int scrollDelta;
	public int maxScroll;
	private int offsetX;
	public Screen returnScreen;

	public final void enter(Screen background) {
		this.returnScreen = background;
		GameView.overlays.removeAllElements();
		GameView.hud.index = 0;
		super.show();
	}

	public final void updateScroll() {
		if(this.scrollOffset != this.targetScroll) {
			// Fixed-point easing: four times the remaining distance is added to scrollVelocity,
			// its value >> 4 moves the offset, and the low four bits carry over to the next frame.
			// Example: offset 0 and target 40 give delta 160 and a 10-pixel move with nothing left
			// over; the next frame gives delta 120, a 7-pixel move and 8 carried.
			this.scrollDelta = this.targetScroll - this.scrollOffset << 2;
			this.scrollVelocity += this.scrollDelta;
			this.scrollOffset += this.scrollVelocity >> 4;
			this.scrollVelocity &= 15;
		}

	}

	/**
	 * Left, right and middle soft keys open the item menu, a dialog and the options menu, each
	 * with this list as context.
	 */
	public RoomList() {
		this.leftCommand = new MenuItem(Strings.roomListLeftLabel(), new ItemMenuAction(this));
		this.rightCommand = new MenuItem(Strings.roomListRightLabel(), new ShowDialogAction(this));
		this.middleCommand = new MenuItem("Menu", new ShowOptionsAction(this));
	}

	public final void paint(Graphics graphics) {
		this.returnScreen.paint(graphics);
		// The clip is one pixel wider and taller than the filled panel, because drawRect covers
		// width + 1 pixels and its right and bottom edges would otherwise be cut off.
		graphics.setClip(10, 20, GameView.screenWidth - 19, GameView.screenHeight - 59);
		graphics.setColor(13302783);
		graphics.fillRect(10, 20, GameView.screenWidth - 20, GameView.screenHeight - 60);
		graphics.setColor(5215093);
		graphics.drawRect(10, 20, GameView.screenWidth - 20, GameView.screenHeight - 60);
		graphics.translate(10, 20);
		// offsetX slides the panel contents sideways; update halves it back to zero.
		graphics.translate(this.offsetX, 0);
		FontBank.title.drawString(graphics, Strings.roomListTitle(), 10, 3, 0);
		graphics.setColor(1407674);
		graphics.fillRect(1, 25, GameView.screenWidth - 21, Screen.lineHeight);
		FontBank.small.drawString(graphics, Strings.roomListNameHeader(), 10, 28, 0);
		FontBank.small.drawString(graphics, Strings.roomListStateHeader(), GameView.screenWidth - 45, 28, 2);
		if(this.items.size() == 0) {
			// The empty-list text is centred at centerX - 10 because the graphics origin has
			// already been moved 10 pixels right.
			FontBank.normal.drawString(graphics, Strings.emptyRoomListFirstLine(), GameView.centerX - 10, 50, 2);
			FontBank.normal.drawString(graphics, Strings.emptyRoomListSecondLine(), GameView.centerX - 10, 75, 2);
			FontBank.normal.drawString(graphics, Strings.emptyRoomListThirdLine(), GameView.centerX - 10, 90, 2);
		}

		Graphics graphics1 = graphics;
		RoomList list = this;
		// Rows start below the header bar, are clipped to the panel's remaining height and are
		// shifted up by scrollOffset, so only the visible rows appear.
		graphics1.translate(0, (Screen.lineHeight + 25));
		graphics1.setClip(0, 0, (GameView.screenWidth - 20), (GameView.screenHeight - 25 - 21 - 40 - Screen.lineHeight));
		graphics1.translate(0, -list.scrollOffset);
		int y = 0;
		for(int i = 0; i < list.items.size() ;i++)
		{
			if(i == list.selectedIndex) {
				graphics1.setColor(16765440);
				graphics1.fillRect(2, y, GameView.screenWidth - 21 - 2, 38);
			}
			
			RoomEntry room = (RoomEntry)list.items.elementAt(i);
			graphics1.drawImage(ScorePanel.icons[0], 10, y+4, 0);
			FontBank.normal.drawString(graphics1, room.name, 30, y+3, 0);
			// Only the first wrapped line of the description fits, using a width of screenWidth -
			// 80.
			FontBank.normal.drawString(graphics1, FontBank.normal.splitLines(room.description, GameView.screenWidth - 80)[0], 10, y+Screen.lineHeight, 0);
			// available selects check icon 0, otherwise icon 1.
			graphics1.drawImage(IconRenderer.checkIcons[room.available ? 0:1], GameView.screenWidth - 40, y+20, 3);
			y+=40;
		}
		super.paint(graphics);
	}

	public final void handleInput() {
		super.handleInput();
		boolean moved = false;
		// Key index 8 moves down and key index 2 moves up. Both the key flag and the Screen flag
		// are cleared, so one press moves one row.
		if(GameView.keyDown[8]) {
			GameView.keyDown[8] = false;
			Screen.downPressed = false;
			++this.selectedIndex;
			if(this.selectedIndex >= this.items.size()) {
				this.selectedIndex = 0;
			}

			moved = true;
		} else if(GameView.keyDown[2]) {
			GameView.keyDown[2] = false;
			Screen.upPressed = false;
			--this.selectedIndex;
			if(this.selectedIndex < 0) {
				this.selectedIndex = this.items.size() - 1;
			}

			moved = true;
		} 

		if(moved) {
			// The target places the selected row about centerY - 2*lineHeight pixels below the
			// top. Example: index 5, centerY 160 and lineHeight 15 give 200 - 130 = 70. The clamp
			// to maxScroll comes before the clamp to 0, so a negative maxScroll ends at 0.
			this.targetScroll = this.selectedIndex * 40 - (GameView.centerY - 2 * Screen.lineHeight);
			if(this.targetScroll > this.maxScroll) {
				this.targetScroll = this.maxScroll;
			}

			if(this.targetScroll < 0) {
				this.targetScroll = 0;
			}

			// On the first or last row the offset jumps straight to the target, so a wrap-around
			// does not ease across the whole list.
			if(this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
				this.scrollOffset = this.targetScroll;
			}
		}

	}

	public final void update() {
		if(this.offsetX != 0) {
			// Each frame offsetX halves toward zero, for example 8, 4, 2, 1, 0. Arithmetic
			// shifting leaves -1 stuck at -1, which the next check snaps to 0.
			this.offsetX += -this.offsetX >> 1;
		}

		if(this.offsetX == -1) {
			this.offsetX = 0;
		}

		this.updateScroll();
	}

}
