/*
 * Action whose run calls backspace on the scene it was constructed with.
 */
package game;

public final class ForwardAction implements Action {
    private Scene target;

    ForwardAction (Scene target) {
        this.target = target;
    }

    public final void run () {
       target.backspace();
    }
}
