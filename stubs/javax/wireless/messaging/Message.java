/* Stand-in for outside code: JSR 120 (wireless messaging), which no registry serves. Only what the game calls. */
package javax.wireless.messaging;

public interface Message {
  void setAddress(String address);
}
