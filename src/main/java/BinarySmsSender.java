/*
 * Sends a byte array as a binary SMS on its own thread, so the caller never waits on the network.
 * The message goes to the stored number on a fixed port. After the attempt, run consumes one
 * message from the MessageStore count, but only if notSent is false; a failed send sets that flag
 * instead. The connection is closed whenever it was opened.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

public final class BinarySmsSender implements Runnable
{

	private String smsPort = "16555";
	private String destinationNumber;
	private byte[] payload;

	/**
	 * The array reference is stored as given, not copied, so changes made to it before run sends
	 * it reach the message.
	 */
	public BinarySmsSender(byte[] data, String number)
	{
		payload = data;
		destinationNumber = number;
	}

	/**
	 * Returns at once; each call starts another thread and another send of the same payload.
	 */
	public final void sendInBackground()
	{
		Thread thread = new Thread(this);
		thread.start();
	}

	public final void run()
	{
		String address = "sms://";
		MessageConnection messageConnection = null;
		address += destinationNumber + ":" + smsPort;
		System.out.println(">>>>>>>>" + address);
		try
		{
			messageConnection = (MessageConnection) Connector.open(address);
			// A BINARY_MESSAGE request yields a BinaryMessage, which is what makes this cast hold.
			BinaryMessage message = (BinaryMessage) messageConnection.newMessage(MessageConnection.BINARY_MESSAGE);
			message.setAddress(address);
			System.out.println("Data gui di: " + payload);
			System.out.println("Kich thuoc cua goi byte gui di la :" + payload.length);
			message.setPayloadData(payload);
			messageConnection.send(message);
		}
		catch (Throwable th)
		{
			// A failed send sets notSent. The check below uses a message from the count only when
			// notSent is false.
			MessageStore.notSent = true;
			System.out.println("Send caught: ");
			th.printStackTrace();
		}

		if (!MessageStore.notSent)
		{
			MessageStore.useOneMessage();
			System.out.println("SO TIN CON LAI:>>>>> " + MessageStore.remaining);   
		}
		// Closing runs after success or failure; an error while closing is only logged.
		if (messageConnection != null)
		{
			try
			{
				messageConnection.close();
			}
			catch (IOException ioe)
			{
				System.out.println("Closing connection caught: ");
				ioe.printStackTrace();
			}
		}
	}
}
