/*
 * Closes the specific MenuScreen given at construction, not whichever screen is current.
 */
package unnamed;

public final class CloseTargetAction implements Action
{
    private MenuScreen target;

    CloseTargetAction(MenuScreen menuscreen)
    {
        target = menuscreen;
    }

    public final void execute()
    {
        target.close();
    }
}
