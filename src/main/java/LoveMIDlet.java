import javax.microedition.io.Connector;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * The MIDlet the phone starts. It loads the stored state, shows MainCanvas and listens on
 * sms://:16555, where BinarySmsSender sends, handing each arriving message to MessageStore.
 */
public final class LoveMIDlet extends MIDlet implements MessageListener, Runnable
{

	private MessageConnection smsConnection;

	protected void startApp()
	{
		MessageStore.loadState();
		new MainCanvas(this).start();
		try
		{
			smsConnection = (MessageConnection) Connector.open("sms://:16555");
			smsConnection.setMessageListener(this);
		}
		catch (Exception e)
		{
			System.out.println("Can not listen for messages");
		}
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}

	public void notifyIncomingMessage(MessageConnection connection)
	{
		// receive blocks, so it runs on its own thread
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			BinaryMessage message = (BinaryMessage) smsConnection.receive();
			MessageStore.receiveMessage(message.getPayloadData(), message.getAddress());
		}
		catch (Exception e)
		{
			System.out.println("Can not receive the message");
		}
	}
}
