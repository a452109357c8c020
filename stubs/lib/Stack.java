/*
 * Stand-in for outside code: the thin `lib` layer the game was linked against. It is the base of
 * game.Static and holds the ids of the registered classes, whose static state cinitclones and
 * clears set up and release.
 */
package lib;

import java.util.Vector;

public abstract class Stack {
  protected final Vector classIds;

  protected Stack(Vector classIds) {
    this.classIds = classIds;
  }

  public abstract void cinitclones(int classId);

  public abstract void clears(int classId);
}
