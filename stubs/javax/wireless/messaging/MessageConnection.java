/*
 * Stand-in for JSR 120 (Wireless Messaging), which no registry serves: only the members this app
 * and the SMS network stand-in (org.microemu.cldc.sms.Connection) call.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
	String BINARY_MESSAGE = "binary";
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;

	/** Waits for the next message that arrives on this server connection (sms://:PORT). */
	Message receive() throws IOException;

	/** The listener is told of each message that arrives, and then calls receive. */
	void setMessageListener(MessageListener listener) throws IOException;
}
