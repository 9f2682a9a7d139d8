/*
 * Stand-in for the SMS network, which no registry serves. MicroEmulator's Connector loads
 * org.microemu.cldc.<protocol>.Connection for "<protocol>://" and calls open on it.
 *
 * It is a network with one phone. A binary message sent to sms://NUMBER:PORT, whatever the number,
 * is delivered to whoever listens on sms://:PORT in this app, with the sender address
 * sms://OWN:PORT, where OWN is this phone's number, the system property sms.own.number.
 * A message to the short code 8513 is a purchase: this stand-in answers unpaid and the send fails.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{

	public static final String PURCHASE_NUMBER = "8513";

	/** Purchases are unpaid. Only test code sets this. */
	public static boolean paid = false;

	/** Server connections (sms://:PORT) by port */
	private static final Hashtable listening = new Hashtable();

	private String port;
	private final Vector arrived = new Vector();
	private MessageListener listener;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		port = portOf(name);
		if (numberOf(name).length() == 0)
		{
			listening.put(port, this);
		}
		return this;
	}

	// Addresses are sms://NUMBER:PORT; 6 is the length of "sms://".
	private static String numberOf(String address)
	{
		int colon = address.indexOf(':', 6);
		return address.substring(6, colon < 0 ? address.length() : colon);
	}

	private static String portOf(String address)
	{
		int colon = address.indexOf(':', 6);
		return colon < 0 ? "" : address.substring(colon + 1);
	}

	public Message newMessage(String type)
	{
		return new Sms();
	}

	public void send(Message message) throws IOException
	{
		String address = message.getAddress();
		if (numberOf(address).equals(PURCHASE_NUMBER))
		{
			if (!paid)
			{
				throw new IOException("Purchase refused: unpaid");
			}
			return;
		}
		String toPort = portOf(address);
		final Connection to = (Connection) listening.get(toPort);
		if (to != null && message instanceof BinaryMessage)
		{
			final Sms sms = new Sms();
			sms.setAddress("sms://" + System.getProperty("sms.own.number", "+84912345678") + ":" + toPort);
			sms.setPayloadData(((BinaryMessage) message).getPayloadData());
			// The network delivers a moment later, after the sender has gone on.
			new Thread()
			{
				public void run()
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
					}
					to.deliver(sms);
				}
			}.start();
		}
	}

	private void deliver(Message message)
	{
		synchronized (arrived)
		{
			arrived.addElement(message);
			arrived.notifyAll();
		}
		if (listener != null)
		{
			listener.notifyIncomingMessage(this);
		}
	}

	public Message receive() throws IOException
	{
		synchronized (arrived)
		{
			while (arrived.isEmpty())
			{
				try
				{
					arrived.wait();
				}
				catch (InterruptedException e)
				{
					throw new IOException("interrupted");
				}
			}
			Message message = (Message) arrived.elementAt(0);
			arrived.removeElementAt(0);
			return message;
		}
	}

	public void setMessageListener(MessageListener listener)
	{
		this.listener = listener;
	}

	public void close()
	{
		if (listening.get(port) == this)
		{
			listening.remove(port);
		}
	}

	/** A message as the network carries it: binary or text. */
	private static final class Sms implements BinaryMessage, TextMessage
	{

		private String address;
		private byte[] data;
		private String text;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public byte[] getPayloadData()
		{
			return data;
		}

		public void setPayloadData(byte[] data)
		{
			this.data = data;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
