/*
 * Forwards a menu action to onButtonPressed on the ShopScreen it was given.
 */
package unnamed;

public final class ButtonCallback implements Action
{
    private ShopScreen target;

    ButtonCallback(ShopScreen shopscreen)
    {
        target = shopscreen;
    }

    public final void execute()
    {
        target.onButtonPressed();
    }
}
