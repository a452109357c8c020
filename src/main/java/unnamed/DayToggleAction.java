package unnamed;

public final class DayToggleAction implements Action
{
	private ItemTable owner;

	DayToggleAction(ItemTable table)
	{
		owner = table;
	}

	public final void run()
	{
		if(owner.skipOnce)
			owner.skipOnce = false;
		else
		{
			MathUtil.log("TOI DAY");
			owner.activated = true;
		}
	}
}
