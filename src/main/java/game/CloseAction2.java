/*
 * Action whose run closes the screen through the static Assets.closeScreen.
 */
package game;

public final class CloseAction2 implements Action {
    private Assets owner;
    
    CloseAction2(Assets owner) {
        this.owner = owner;
    }
    
    public final void run() {
        Assets.closeScreen();
    }
}
