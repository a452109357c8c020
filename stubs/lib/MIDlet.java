/* Stand-in for outside code: the thin `lib` layer the game was linked against. It passes on to MIDP's MIDlet. */
package lib;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
