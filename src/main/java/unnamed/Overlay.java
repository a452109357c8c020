/*
 * Base for drawable overlays kept in GameView.overlays; show appends with no duplicate check, so
 * two calls add two entries, while hide removes one.
 */
package unnamed;

import selnoVo.GameView;

import javax.microedition.lcdui.Graphics;

public abstract class Overlay extends Object
{
	public abstract void draw(Graphics v);

	public void update()
	{
	}

	public void show()
	{
		GameView.overlays.addElement(this);
	}

	public final void hide()
	{
		if(GameView.overlays.contains(this))
		{
			GameView.overlays.removeElement(this);
		}
	}
}
