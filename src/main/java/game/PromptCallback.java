/*
 * Action that, when run, shows the Strings.smsSent() text as a canvas message.
 */
package game;

import game.selnoVo.GameCanvas;

public final class PromptCallback implements Action {
    PromptCallback(ServerLink link) {
    }

    public final void run() {
        GameCanvas.showMessage(Strings.smsSent());
    }
}
