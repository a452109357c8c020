/*
 * Sends one text message on a worker thread and reports the outcome by running the success or
 * failure action.
 */
package game.selnoVo;

import game.Action;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSendTask implements Runnable {
  private final String address;
  private final String text;
  private final Action onSuccess;
  private final Action onFailure;

  SmsSendTask(final String address, final String text,
      final Action onSuccess, final Action onFailure) {
    super();
    this.address = address;
    this.text = text;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
  }

  public final void run() {
    MessageConnection connection = null;
    try {
      // The same address both opens the connection and addresses the message.
      connection = (MessageConnection) Connector.open(this.address);

      TextMessage message = null;
      message = (TextMessage) connection.newMessage("text");
      message.setAddress(this.address);
      message.setPayloadText(this.text);

      connection.send((Message) message);

      // Any exception from opening, building or sending runs onFailure instead, and so does an
      // exception thrown by onSuccess.
      this.onSuccess.run();
    } catch (Exception e2) {
      this.onFailure.run();
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (Exception e3) {
        }
      }
    }
  }
}
