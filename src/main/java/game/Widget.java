/*
 * Base for paintable items kept in GameCanvas.sprites. show appends, so calling it twice adds two
 * entries, and hide removes one entry if present.
 */
package game;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

public abstract class Widget {
   public abstract void paint(Graphics g);

   public void update() {
   }

   public void show() {
      GameCanvas.sprites.addElement(this);
   }

   public final void hide() {
      if (GameCanvas.sprites.contains(this)) {
         GameCanvas.sprites.removeElement(this);
      }
   }
}
