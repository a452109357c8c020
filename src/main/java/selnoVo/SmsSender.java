/*
 * Sends one text message on its own thread and reports the outcome through one of two callbacks.
 */
package selnoVo;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import unnamed.Action;

public final class SmsSender implements Runnable {

	private final String address;

	private final String payloadText;

	private final Action onSuccess;

	private final Action onFailure;

	SmsSender(final String address2, final String payloadText2, final Action onSuccess2, final Action onFailure2) {
		this.address = address2;
		this.payloadText = payloadText2;
		this.onSuccess = onSuccess2;
		this.onFailure = onFailure2;
	}

	public final void run() {
		MessageConnection c = null;
		try {
			Message m;
			// The same address both opens the connection and addresses the message.
			c = (MessageConnection) Connector.open(this.address);
			m = (TextMessage) c.newMessage("text");
			m.setAddress(this.address);
			((TextMessage)(m)).setPayloadText(this.payloadText);
			c.send(m);
			// Because onSuccess runs inside the try, an exception from it also triggers onFailure,
			// as does any failure while opening or sending.
			onSuccess.execute();

		} catch (Exception ex) {
			this.onFailure.execute();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception closeEx) {
				}
			}
		}
	}
}
