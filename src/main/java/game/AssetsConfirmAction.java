/*
 * Action that, when run, passes the Assets instance it was built with to the static
 * Assets.confirm.
 */
package game;

public final class AssetsConfirmAction implements Action {
    private Assets owner;
    
    AssetsConfirmAction(Assets owner) {
        this.owner = owner;
    }
    
    public final void run() {
        Assets.confirm(this.owner);
    }
}
