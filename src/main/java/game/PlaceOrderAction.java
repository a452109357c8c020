/*
 * Action with an empty run, so pressing its button has no effect.
 */
package game;

public final class PlaceOrderAction implements Action
{
	PlaceOrderAction(ItemSlots itemtable)
	{
	}

	public final void run()
	{
	}
}
