/*
 * Stand-in for outside code: JSR 120 (wireless messaging), which no registry serves. Only what the
 * game calls. The emulator has no sms:// connection, so opening one fails and no message is sent.
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
  Message newMessage(String type);

  void send(Message message) throws IOException;
}
