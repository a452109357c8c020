/*
 * Shows a scrollable list of FriendEntry rows, each 40 pixels tall, under a title chosen by mode.
 * showFriends or showInvites must run before paint or handleKeys, because they assign items, reset
 * selection and scroll, and install the soft-key buttons. handleKeys moves a wrap-around selection
 * and sets targetScroll. tick then eases scroll toward that target through smoothScroll, and paint
 * uses scroll to offset the rows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FriendListScreen extends BaseScreen
{
	/**
	 * Moves scroll a quarter of the remaining distance per call, but at least one pixel. Going
	 * from 0 toward 100 it passes 25, 43 and 57, and steps of 1 at the end land exactly on the
	 * target.
	 */
	public final void smoothScroll()
    {
        if(scroll != targetScroll)
        {
            scrollStep = (targetScroll - scroll) >> 2;
            if(scrollStep == 0)
                scrollStep = targetScroll > scroll ? 1 : -1;
            scroll += scrollStep;
        }
    }

	public FriendListScreen()
	{
		mode = 0;
		titles = Strings.screenTitles();
		primaryButton = new Button(Strings.primaryButtonText(), new PrimaryButtonAction(this));
		closeButton = new Button(Strings.centerButtonText(), new CloseButtonAction(this));
		backButton = new Button(Strings.backButtonText(), new UpgradeAction(this));
		secondaryButton = new Button(Strings.secondaryButtonText(), new RemoveItemAction(this));
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, selnoVo.instance.screenWidth, selnoVo.instance.screenHeight);
		BaseScreen.paintBackground(g);
		Background.paint(g);
		for(int i = 0; i <= selnoVo.instance.screenWidth; i += 32)
			g.drawImage(Constants.groundTile, i, selnoVo.instance.screenHeight - 62, 0);

		FontBank.titleFont.drawString(g, titles[mode], 10, 3, 0);
		g.setColor(0x157aba);
		g.fillRect(0, 25, selnoVo.instance.screenWidth, BaseScreen.barHeight);
		FontBank.smallFont.drawString(g, Strings.listHeaderText(), 10, 28, 0);
		if(mode == 2)
			FontBank.smallFont.drawString(g, "Online", selnoVo.instance.screenWidth - 25, 28, 2);
		if(items.size() == 0 && mode == 2)
		{
			FontBank.normalFont.drawString(g, Strings.emptyListLine1(), selnoVo.instance.centerX, 50, 2);
			FontBank.normalFont.drawString(g, Strings.emptyListLine2(), selnoVo.instance.centerX, 75, 2);
			FontBank.normalFont.drawString(g, Strings.emptyListLine3(), selnoVo.instance.centerX, 90, 2);
		}
		// The origin moves below the header bar and then up by scroll, so row n draws at n * 40 -
		// scroll inside a clip that leaves out the header and a strip at the bottom.
		g.translate(0, BaseScreen.barHeight + 25);
		g.setClip(0, 1, selnoVo.instance.screenWidth, selnoVo.instance.screenHeight - 25 - 21 - BaseScreen.barHeight);
		g.translate(0, -scroll);
		int y = 0;
		for(int index = 0; index < items.size(); index++)
		{
			// The highlight is drawn before the visibility test, so the selected row is filled
			// even when it is off screen; the clip trims it.
			if(index == selected)
			{
				g.setColor(16765440);
				g.fillRect(0, y, selnoVo.instance.screenWidth, 40);
			}
			// only rows inside the visible area are drawn
			if(index * 40 > -g.getTranslateY() && index * 40 < -g.getTranslateY() + BaseScreen.viewHeight)
			{
				FriendEntry friendentry = (FriendEntry)items.elementAt(index);
				String s = friendentry.name;
				String s1;
				// When online is false, every row shows 0+0% and rank name 0 instead of the
				// entry's own values; when online is true a row reads like Name (3+40%).
				if(!online)
					s1 = (new StringBuffer(String.valueOf(s))).append(" (").append(0).append("+").append(0).append("%)").toString();
				else
					s1 = (new StringBuffer(String.valueOf(s))).append(" (").append(friendentry.level).append("+").append(friendentry.levelPercent).append("%)").toString();
				if(!online)
					FontBank.normalFont.drawString(g, FriendEntry.rankNames[0], 30, y + 3, 0);
				else
					FontBank.normalFont.drawString(g, FriendEntry.rankNames[friendentry.rank], 30, y + 3, 0);
				FontBank.normalFont.drawString(g, s1, 30, y + 19, 0);
				Soldier.drawSprite(friendentry.appearance, 0, 10, y + 35, 2, friendentry.parts, g);
				Constants.drawIcon((byte)0, 10, y + 10, 3, g);
				if(mode == 2)
					g.drawImage(Constants.onlineIcons[friendentry.isOnline ? 0 : 1], selnoVo.instance.screenWidth - 20, y + 20, 3);
			}
			y += 40;
		}
		super.paint(g);
	}

	public final void handleKeys()
	{
		super.handleKeys();
		boolean flag = false;
		// Key 8 moves down and key 2 moves up. Each is consumed by clearing its flag, so one press
		// moves one row, and the selection wraps between the first and last row.
		if(selnoVo.instance.keyDown[8])
		{
			selnoVo.instance.keyDown[8] = false;
			BaseScreen.downHeld = false;
			selected++;
			if(selected == items.size())
				selected = 0;
			flag = true;
		} else
		if(selnoVo.instance.keyDown[2])
		{
			selnoVo.instance.keyDown[2] = false;
			BaseScreen.upHeld = false;
			selected--;
			if(selected < 0)
				selected = items.size() - 1;
			flag = true;
		}
		if(flag)
		{
			// Keeps the selected row about centerY - 3 * barHeight pixels down the view, clamped
			// to 0..maxScroll. With selected 5, centerY 160 and barHeight 20 this gives 200 - 100
			// = 100. Moving to the first or last row jumps there instead of easing.
			targetScroll = selected * 40 - (selnoVo.instance.centerY - 3 * BaseScreen.barHeight);
			if(targetScroll < 0)
				targetScroll = 0;
			if(targetScroll > maxScroll)
				targetScroll = maxScroll;
			if(selected == items.size() - 1 || selected == 0)
				scroll = targetScroll;
		}
	}

	public final void tick()
	{
		Background.update();
		smoothScroll();
	}

	/**
	 * maxScroll is the total list height minus the visible height, screenHeight - 3 * barHeight -
	 * 7. Ten items on a 320-pixel screen with barHeight 20 give 400 - 253 = 147, and a short list
	 * gives 0.
	 */
	public final void showFriends(int i, Vector vector)
	{
		mode = i;
		items = vector;
		maxScroll = vector.size() * 40 - (selnoVo.instance.screenHeight - BaseScreen.barHeight * 3 - 7);
		if(maxScroll < 0)
			maxScroll = 0;
		selected = 0;
		scroll = 0;
		targetScroll = 0;
		leftCommand = new Button(Strings.leftButtonText(), new SelectFriendAction(this));
		centerCommand = new Button(Strings.centerButtonText(), new ShowMenuAction(this));
		rightCommand = new Button(Strings.rightButtonText(), new BackAction(this));
	}

	/**
	 * mode is fixed at 3 whatever i is, and the center command reuses closeButton; the scroll
	 * limits follow the same formula as showFriends.
	 */
	public final void showInvites(int i, Vector vector)
	{
		mode = 3;
		items = vector;
		maxScroll = vector.size() * 40 - (selnoVo.instance.screenHeight - BaseScreen.barHeight * 3 - 7);
		if(maxScroll < 0)
			maxScroll = 0;
		selected = 0;
		scroll = 0;
		targetScroll = 0;
		leftCommand = new Button(Strings.inviteButtonText(), new InviteAction(this));
		centerCommand = closeButton;
		rightCommand = new Button(Strings.rightButtonText(), new CancelAction(this));
	}


	static void onBack(FriendListScreen screen)
    {
        if(BaseScreen.currentScreen == selnoVo.instance.iconSet)
        {
            selnoVo.instance.iconSet.show();
            return;
        } else
        {
            selnoVo.instance.titleScreen.show();
            return;
        }
    }



	Vector items;
	int selected;
	public int itemCount;
	private int targetScroll;
	private int scroll;
	private int scrollStep;
	private int maxScroll;
	/**
	 * Indexes titles; 2 adds the online column and the empty-list text, and showInvites sets 3.
	 */
	public int mode;
	Button primaryButton;
	Button secondaryButton;
	Button closeButton;
	Button backButton;
	private String titles[];
	public boolean online;

}
