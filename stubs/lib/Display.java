/* Stand-in for outside code: the thin `lib` layer the game was linked against. It passes on to MIDP's Display. */
package lib;

public final class Display {
  public static javax.microedition.lcdui.Display getDisplay(javax.microedition.midlet.MIDlet midlet) {
    return javax.microedition.lcdui.Display.getDisplay(midlet);
  }
}
