/*
 * Stand-in for outside code: the thin `lib` layer the game was linked against. The game overrides
 * PAINT, leyPressed and leyReleased where MIDP calls paint, keyPressed and keyReleased, so this
 * canvas hands those calls on.
 */
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
  protected abstract void PAINT(Graphics graphics);

  public abstract void leyPressed(int keyCode);

  public abstract void leyReleased(int keyCode);

  protected final void paint(Graphics graphics) {
    PAINT(graphics);
  }

  protected final void keyPressed(int keyCode) {
    leyPressed(keyCode);
  }

  protected final void keyReleased(int keyCode) {
    leyReleased(keyCode);
  }
}
