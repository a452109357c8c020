/*
 * Action for the items option; it opens the item list on the SpriteSheet behind its MenuScreen2.
 */
package game;

public final class OpenMenuAction2 implements Action {
    private MenuScreen2 owner;
    
    OpenMenuAction2(MenuScreen2 owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.owner.openItems();
    }
}
