/*
 * Toggles LoginScreen's static remember setting each time it is executed.
 */
package unnamed;

public final class RefreshAction extends Object
implements Action
{
	private LoginScreen screen;

	RefreshAction(LoginScreen screen)
	{
		this.screen = screen;
	}

	public void execute()
	{
		LoginScreen.toggleRemember();
	}
}
