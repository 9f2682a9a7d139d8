/*
 * Sends a fixed text to the short code 8513 on a background thread. MessageStore is credited
 * before the send, and the credit is taken back if the send fails.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
    private String message = "";

    public SmsSender() {
        message = "FMA CHA 000 001";
        System.out.println("Noi dung tin nhan Active: " + message);
    }

    /**
     * Runs run() on a new thread so the blocking send stays off the caller's thread.
     */
    public final void startSending() {
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Credit is granted first, so remaining already includes it while the send runs. Any Throwable
     * sets sendFailed, and deductCredit reverses the credit: 5 becomes 10005 and then 5 again.
     */
    public final void run() {
        MessageStore.addCredit();
        
        String address = "sms://8513";
        MessageConnection messageConn = null;
        MessageStore.sendFailed = false;

        try {
            messageConn = (MessageConnection)Connector.open(address);
            TextMessage txtMessage = (TextMessage)messageConn.newMessage(MessageConnection.TEXT_MESSAGE);
            txtMessage.setAddress(address);
            System.out.println("Data gui di khi kich hoat: " + message);
            txtMessage.setPayloadText(message);
            messageConn.send(txtMessage);
        } catch (Throwable e) {
            MessageStore.sendFailed = true;
            MessageStore.deductCredit();
            System.out.println("Send caught: ");
            e.printStackTrace();
        }

        // The connection is closed whether or not the send succeeded.
        if (messageConn != null) {
            try {
                messageConn.close();
            } catch (IOException e) {
                System.out.println("Closing connection caught: ");
                e.printStackTrace();
            }
        }
    }
}
