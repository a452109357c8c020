/*
 * Action whose run calls closeMenu on the Assets instance it was built with.
 */
package game;

public final class MenuCloseAction implements Action {
    private Assets owner;
    
    MenuCloseAction(Assets owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.closeMenu();
    }
}
