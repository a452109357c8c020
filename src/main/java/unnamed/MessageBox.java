/*
 * Shows a wrapped message in a frame near the bottom of the screen, with up to three commands.
 */
package unnamed;

import selnoVo.GameView;

import javax.microedition.lcdui.Graphics;

public final class MessageBox extends DialogBase
{
	private String lines[];
	
	public final void show(String message, ActionCommand yes, ActionCommand no, ActionCommand vmiddle)
	{
		// Text wraps to the screen width minus 50. The show method must run before paint, because
		// lines is only set here.
		lines = FontBank.textFont.splitLines(message, GameView.screenWidth - 50);
		leftCommand = yes;
		rightCommand = no;
		centerCommand = vmiddle;
	}

	public final void paint(Graphics g)
	{
		// Screens shorter than 200 pixels get a 10-pixel downward offset.
		int top = (GameView.screenHeight < 200) ? 10 : 0;
		Screen.drawFrame(8, GameView.screenHeight - 102, GameView.screenWidth - 16, 69, g);
		// The shift applies to the product, so this subtracts half the text block height. Example:
		// height 320, 2 lines of 14 pixels gives 320 - 20 - 14 - 50 = 256 for the first line.
		top += GameView.screenHeight - 20 - (lines.length * FontBank.textFont.getHeight() >> 1) - 50;
		for(int i = 0; i < lines.length; top += FontBank.textFont.getHeight(), i++)
		{
			FontBank.textFont.drawString(g, lines[i], GameView.centerX, top, 2);
		}
		
		// The superclass paints after the text, so anything it draws appears on top.
		super.paint(g);
	}

	public final void update()
	{
		super.update();
	}
}
