/*
 * Flips the owning ItemSlots' buying flag on each run, logging only when switching it on.
 */
package game;

public final class ShopBuyAction implements Action
{
	private ItemSlots owner;

	ShopBuyAction(ItemSlots table)
	{
		owner = table;
	}

	public final void run()
	{
		if(owner.buying)
			owner.buying = false;
		else
		{
			Log.d("TOI DAY");
			owner.buying = true;
		}
	}
}
