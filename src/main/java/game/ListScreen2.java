/*
 * Shows a vertically scrolling list of PlayerInfo rows, 40 pixels each, under a title bar, with
 * the selected row highlighted in yellow. handleInput moves the selection with wrap-around and
 * computes a target scroll offset, and tick eases the drawn offset toward it a little each frame.
 * setList or setListWithTitle must run before paint or handleInput, because they install the items
 * vector, reset the selection and scroll state, and build the footer buttons. attach records the
 * screen the list opened over, and confirmSelection uses that shared value to pick which store
 * screen to return to.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import game.selnoVo.GameCanvas;

public final class ListScreen2 extends BaseScreen {
	/**
	 * These four buttons are not shown directly; MenuOpenAction chooses among them to build the
	 * popup menu, and setListWithTitle reuses defaultCommand as its centre button.
	 */
	public ListScreen2() {
		firstCommand = new Button( Strings.openLabel(), new OpenAction(this));
		defaultCommand = new Button(Strings.selectLabel(), new BackAction(this));
		thirdCommand = new Button(Strings.deleteLabel(), new DeleteAction(this));
		secondCommand = new Button(Strings.confirmLabel(), new ConfirmAction2(this));
	}

	/**
	 * Holds PlayerInfo elements; it stays null until setList or setListWithTitle assigns it.
	 */
	Vector items;
	private String[] titles = Strings.pageTitles();	// tieu de cua cac trang 
	/**
	 * Also indexes titles; mode 2 adds the "Online" label and the per-row ready icons, and
	 * setListWithTitle forces 3.
	 */
	public int mode = 0;		// trang dang mo
	/**
	 * When false, each row shows the first tier name and "(0+0%)" in place of the player's real
	 * tier, level and percent.
	 */
	public boolean online;
	public int count;
	
	
	// Cac command button
	Button firstCommand;
	Button secondCommand;
	Button defaultCommand;
	Button thirdCommand;
	
	// Scroll
	int selected;		// hang dang chon
	/**
	 * Scroll offset in pixels that handleInput aims for, clamped to 0..maxScroll.
	 */
	private int targetScroll;
	/**
	 * Offset actually used for drawing; smoothScroll moves it toward targetScroll.
	 */
	private int scrollY;
	private int scrollStep;
	/**
	 * Content height minus visible height, never below 0; set when a list is installed.
	 */
	private int maxScroll;
	
	
	public final void paint (Graphics g) {
		// Full-screen clip so the background and header can draw before the clip is narrowed to
		// the list area further down.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		BaseScreen.drawBackground(g);
		
		ParallaxBackground.drawLayers(g);
		for (int x = 0; x <= GameCanvas.screenWidth; x+= 32)
			g.drawImage(Assets.groundTile,x,GameCanvas.screenHeight-62, 0);

		Fonts.titleFont.drawString(g, titles[mode],10,3, 0 );
		
		g.setColor(0x157ABA);
		g.fillRect(0, 25, GameCanvas.screenWidth, barHeight);
		Fonts.headerFont.drawString(g, Strings.listHeader(),10,28, 0 );
		if (mode == 2)
			Fonts.headerFont.drawString(g, "Online",GameCanvas.screenWidth - 25,28, 2 );
		
		// Dong chu khi khong co item nao
		if (items.size() == 0 && mode == 2){
			Fonts.textFont.drawString(g, Strings.emptyTitle(), GameCanvas.centerX, 50, 2);
			Fonts.textFont.drawString(g, Strings.emptyHint(), GameCanvas.centerX, 75, 2);
			Fonts.textFont.drawString(g, Strings.emptyNote(), GameCanvas.centerX, 90, 2);
		}

		// Moves the origin below the 25-pixel title area and the header bar; the clip then drops
		// 25, 21 and barHeight pixels from the screen height.
		g.translate(0, 25+barHeight);
		// height - title
		g.setClip( 0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - barHeight );
		
		// Shifting up by scrollY lets rows be laid out at rowY = i*40 in content coordinates.
		g.translate(0, -scrollY);
		int rowY = 0;
		for (int i = 0; i < items.size(); i++) {
			// The highlight is filled before the visibility test, so the clip decides whether it
			// shows.
			if (i == selected) {
				g.setColor(0xFFD200);
				g.fillRect(0, rowY, GameCanvas.screenWidth, 40);
			}
				
			// chi ve cac hang nam trong vung nhin
			if (!(i * 40 > - g.getTranslateY() && i * 40 < viewHeight - g.getTranslateY()))
			{
				// A row is drawn only when its top i*40 lies strictly inside the visible band
				// derived from the current translation; for example, with a translation of -100,
				// row 2 (top 80) is skipped and row 3 (top 120) is drawn. Skipped rows still
				// advance rowY so later rows keep their positions.
				rowY += 40; continue;
			}
			
			PlayerInfo player = (PlayerInfo) items.elementAt(i);
			String name = player.name;
			
			String rankStr ;
			// Label format is name (level+percent%), for example Bob (5+40%).
			if (!online) 	rankStr =	name +" ("+0+"+"+0+"%)";
			else rankStr = name +" ("+player.level+"+"+player.percent+"%)";

			// 1st TITLE
			if(!online){
				Fonts.textFont.drawString(g,PlayerInfo.names[0], 30, rowY + 3, 0 );
			}
			else
				Fonts.textFont.drawString(g,PlayerInfo.names[player.tierIndex], 30, rowY + 3, 0 );
			
			// 2nd TITLE
			Fonts.textFont.drawString(g,rankStr, 30, rowY + 19, 0 );
				
			Unit.drawItem(player.gunType, 0, 10, rowY + 35,  2, player.equipment,g);
			
			Assets.drawIcon((byte)0, 10, rowY+ 10, 3, g );
			
			// Icon 0 marks a ready player and icon 1 one who is not ready.
			if (mode == 2) {	// ONLINE
				g.drawImage(Assets.statusIcons[player.ready ? 0 : 1],
					GameCanvas.screenWidth - 20, rowY + 20, 3 );
			}
			rowY += 40;
		}
		
		// The base screen is painted last, after the list.
		super.paint(g);
	}
	
	
	public final void handleInput () {
		super.handleInput();
		
		boolean updateTargetScroll = false;
		
		// Each key flag is cleared on use, so one press moves the selection by exactly one row.
		if (GameCanvas.keyDown[8]) {// phim xuong
			GameCanvas.keyDown[8] = false;
			downPressed = false;		// reset
			
			selected++;
			// Moving past the last row wraps to row 0, and moving above row 0 wraps to the last
			// row.
			if (selected == items.size())
				selected = 0;
			updateTargetScroll = true;
		} else if (GameCanvas.keyDown[2]) {	// phim len
			GameCanvas.keyDown[2] = false;
			upPressed = false;		// reset
			
			selected--;
			if (selected < 0)
				selected = items.size() - 1;
			updateTargetScroll = true;
		}
		// The target places the selected row about centerY - 3*barHeight pixels below the top of
		// the view; with centerY 160 and barHeight 20, row 5 gives 200 - 100 = 100, which is then
		// clamped to 0..maxScroll.
		if (updateTargetScroll) {
			// moi hang cao 40
			targetScroll = selected * 40 - (GameCanvas.centerY - 3 * barHeight);
			if (targetScroll < 0) targetScroll = 0;
			if (targetScroll > maxScroll) targetScroll = maxScroll;
			// At either end the offset jumps instead of easing, so a wrap from last to first does
			// not glide across the whole list.
			if (selected == items.size() - 1 || selected == 0) scrollY = targetScroll;	// nhay thang khi o dau/cuoi danh sach
		}
	}
	
	// CUON NHE
	public final void smoothScroll() {
		// Each step is a quarter of the remaining distance. From 0 toward 100 the steps are 25,
		// then 18, and so on. When a positive gap is under 4, the step forced to 1 keeps it
		// moving; a negative gap never shifts to 0 because >> rounds down.
		if (scrollY != targetScroll) {
			scrollStep = (targetScroll - scrollY) >> 2;
			if (scrollStep == 0) scrollStep = targetScroll > scrollY ? 1 : -1;
			scrollY += scrollStep;
		}
	}
	
	public final void tick() {
		// Runs once per frame; the scroll eases only as often as tick is called.
		ParallaxBackground.updateScroll();
		smoothScroll();
	}
	
	public final void setList(int type, Vector items) {
		mode = type;
		this.items = items;
		// For example, 10 rows on a 320-pixel screen with barHeight 20 give 400 - 253 = 147.
		maxScroll = items.size() * 40 - (GameCanvas.screenHeight - 3 * barHeight - 7);
		if (maxScroll < 0) maxScroll = 0;
		selected = 0;
		targetScroll = 0;
		scrollY = 0;
		// Footer: left opens the mode view, centre opens the popup menu built by MenuOpenAction,
		// right closes through ListBackAction.
		leftButton = new Button(Strings.modeLabel(), new ShowModeAction(this));
		centerButton = new Button(Strings.selectLabel(), new MenuOpenAction(this));
		rightButton = new Button(Strings.closeLabel(), new ListBackAction(this));
	}




	public final void setListWithTitle(int title, Vector items) {
		// Same reset as setList, but with fixed mode 3 and a different footer set in which the
		// centre button is the shared defaultCommand and close uses CancelAction.
		mode = 3;
		this.items = items;
		maxScroll = items.size() * 40 - (GameCanvas.screenHeight - 3 * barHeight - 7);
		if (maxScroll < 0) maxScroll = 0;
		selected = 0;
		targetScroll = 0;
		scrollY = 0;
		leftButton = new Button(Strings.footerLabel(), new ShowFooterAction(this));
		centerButton = defaultCommand;
		rightButton = new Button(Strings.closeLabel(), new CancelAction(this));
	}


	static void confirmSelection(ListScreen2 list) {
		// current holds the screen passed to attach; only the icon store is checked, and every
		// other case shows the data store.
		if (current == GameCanvas.iconStore)
			GameCanvas.iconStore.show();
		else
			GameCanvas.dataStore.show();
	}

	// Opens the list over the given screen, which confirmSelection returns to.
	public final void attach(BaseScreen parent) {
		current = parent;
		show();
	}
}
