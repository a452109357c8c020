/*
 * Action offered in the save prompt of SaveStateCheckAction; running it closes that action's
 * SpriteSheet.
 */
package game;

public final class ConfirmSaveAction implements Action {
    private SaveStateCheckAction owner;
    
    ConfirmSaveAction(SaveStateCheckAction owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.owner.close();
    }
}
