/*
 * Stand-in for outside code: the thin `lib` layer the game was linked against. It passes on to MIDP's MIDlet.
 * MicroEmulator finds a MIDlet's images through its current MIDlet, which it records only once the
 * MIDlet's constructor has returned; this game builds its canvas, and starts loading images, from
 * that constructor, so the layer records the MIDlet as current as soon as it exists.
 */
package lib;

import org.microemu.MIDletBridge;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
  protected MIDlet() {
    MIDletBridge.setCurrentMIDlet(this);
  }
}
