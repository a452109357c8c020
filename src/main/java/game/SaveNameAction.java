/*
 * Action that saves the panel text as the new name, shows it as the item list status and confirms
 * with a message. Empty text does nothing.
 */
package game;

import game.selnoVo.GameCanvas;

public final class SaveNameAction implements Action {
    SaveNameAction (Assets assets) {
    }

    public final void run () {
       if (GameCanvas.resources.panel.getText().equals(""))
          return;
       String newName = GameCanvas.resources.panel
    		   .getText();
       Session.getInstance().saveName(newName);
       ItemListScreen.statusText = newName;
       GameCanvas.showMessage(Strings.nameSavedMessage());
    }
}
