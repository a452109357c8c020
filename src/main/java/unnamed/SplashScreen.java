/*
 * Fills the screen with a flat colour and, while showing, draws a centred logo frame from a
 * vertical strip of 51 px frames. The first update calls GameView.initScreens and starts showing.
 * The frame then climbs to 3 and holds until frameCounter reaches 50, then steps back to 0 and
 * hides. At frameCounter 55 the menu screen is entered.
 */
package unnamed;

import selnoVo.GameView;

import javax.microedition.lcdui.Graphics;

//     Opening splash/logo screen shown while the
//     game screens are initialised.
public final class SplashScreen extends Screen
{
	private int frameCounter;
	private boolean started;
	private int animFrame;
	private boolean showing;

	public SplashScreen()
	{
		frameCounter = 0;
		animFrame = 0;
		viewWidth = GameView.screenWidth;
		viewHeight = GameView.screenHeight;
		started = true;
	}

	public final void paint(Graphics g)
	{
		g.setColor(0x77D2FF);
		g.fillRect(0, 0, viewWidth, viewHeight);
		if (showing)
			g.drawRegion(Assets.logoFrames, 0, animFrame * 51, 71, 51, 0,  (GameView.screenWidth / 2), (GameView.screenHeight / 2), 3);
	}

	public final void onEnter()
	{
		super.onEnter();
	}

	public final void update()
	{
		if (showing)
		{
			if (frameCounter < 50)
			{
				animFrame++;
				if (animFrame > 3)
					animFrame = 3;
			} else
			{
				animFrame--;
				if (animFrame < 0)
				{
					animFrame = 0;
					showing = false;
				}
			}
		}
		if (started)
		{
			GameView.initScreens();
			started = false;
			showing = true;
		} else if (frameCounter == 55)
		{
			// Returns before the increment, so the counter stays at 55 and onEnter repeats on each
			// later update.
			GameView.menuScreen.onEnter();
			return;
		}
		frameCounter++;
	}
}
