package unnamed;

public final class NoOpAction implements Action
{
	NoOpAction(ItemTable itemtable)
	{
	}

	public final void run()
	{
	}
}
