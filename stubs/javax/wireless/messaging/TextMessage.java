/* Stand-in for outside code: JSR 120 (wireless messaging), which no registry serves. Only what the game calls. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
  void setPayloadText(String text);
}
