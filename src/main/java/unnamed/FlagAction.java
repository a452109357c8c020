/*
 * Sets the login screen's done flag when executed.
 */
package unnamed;

public final class FlagAction extends Object
implements Action
{
	private LoginScreen screen;

	FlagAction(LoginScreen screen)
	{
		this.screen = screen;
	}

	public void execute()
	{
		screen.done = true;
	}
}
