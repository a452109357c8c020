/*
 * Action whose run calls equipSelected on the SpriteSheet it was built with.
 */
package game;

public final class RefreshInboxAction implements Action {
    private SpriteSheet owner;
    
    RefreshInboxAction(SpriteSheet owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.equipSelected();
    }
}
