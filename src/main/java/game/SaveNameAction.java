package game;

import game.selnoVo.GameCanvas;

public final class SaveNameAction implements Action {
    SaveNameAction (Assets assets) {
    }

    public final void run () {
       if (GameCanvas.resources.nameField.getText().equals(""))
          return;
       String newName = GameCanvas.resources.nameField
    		   .getText();
       Session.getInstance().saveName(newName);
       ItemListScreen.statusText = newName;
       GameCanvas.showMessage(Strings.nameSavedMessage());
    }
}
