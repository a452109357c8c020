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
		if(owner.skipOnce)
			owner.skipOnce = false;
		else
		{
			Log.log("TOI DAY");
			owner.activated = true;
		}
	}
}
