/*
 * Action that fills the shared menu view with four left-aligned buttons (align 0): settings,
 * gallery, shop and help. Each button wraps an action that holds this object.
 */
package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

public final class MainMenu
    implements Action {
    /**
     * OpenSettingsAction reads this to call openSettings.
     */
    final Assets owner;

    MainMenu (Assets assets) {
       this.owner = assets;
    }

    public final void run () {
       Vector items = new Vector();
       items.addElement(new Button (Strings.settingsLabel(),
            		   new OpenSettingsAction (this)));
       items.addElement(new Button(Strings.galleryLabel(),
            		   new OpenGalleryAction (this)));
       items.addElement(new Button(Strings.shopLabel(),
		    		   new OpenShopAction (this)));
       items.addElement(new Button (Strings.helpLabel(),
            		   new OpenHelpAction (this)));
       GameCanvas.menuView.setOptions(items, 0);
    }
}
