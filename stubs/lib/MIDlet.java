/*
 * Stand-in for outside code: the thin `lib` layer the game was linked against. It passes on to MIDP's MIDlet.
 * MicroEmulator finds a MIDlet's images through its current MIDlet, which it records only once the
 * MIDlet's constructor has returned; this game builds its canvas, and starts loading images, from
 * that constructor, so the layer records the MIDlet as current as soon as it exists. It does so in the
 * emulator's own MIDletBridge, the one the system class loader holds: in MicroEmulator's window the
 * MIDlet's class loader would load a second, unused copy of that class for a direct call.
 */
package lib;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
  protected MIDlet() {
    try {
      ClassLoader.getSystemClassLoader().loadClass("org.microemu.MIDletBridge")
          .getMethod("setCurrentMIDlet", new Class[] {javax.microedition.midlet.MIDlet.class})
          .invoke(null, new Object[] {this});
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
  }
}
