import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Send, receive, the inbox and the trial, through the SMS network stand-in.
 */
public class MessagingTest
{

	// Payloads as another phone sends them: 4 bits tune, 4 bits picture, 6 bits smiley count, then
	// the character codes, padded to whole bytes. "a" is 111 and "o" 0001.
	static final byte[] A = {0, 3, (byte) 128};
	static final byte[] O = {0, 0, 64};

	/** In the composer: Tuy chon > Gui > Nhap so, the number after "09", send. */
	static void send(String afterPrefix) throws Exception
	{
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.SELECT});
		Phone.waitFor("Tra danh ba");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Gui toi:");
		Phone.dial(afterPrefix);
		Phone.press(Phone.SELECT);
	}

	@Test
	public void sendChecksTheNumberShowsSendingThenSentAndUsesOneFreeMessage() throws Exception
	{
		Phone.compose();
		Phone.type("hi");
		send("12");
		Phone.waitFor("So dien thoai sai!");
		Phone.press(Phone.SELECT);
		Phone.dial("345678");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Dang gui den...");
		Phone.waitFor("Tin nhan moi!");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Da gui");
		assertEquals(4, MessageStore.remaining);

		// a number shorter than 7 characters is shown as it is
		Phone.press(new int[] {Phone.SELECT, Phone.LEFT_SOFT, Phone.SELECT, Phone.SELECT});
		for (int i = 0; i < 10; i++)
		{
			Phone.press(Phone.CLEAR);
		}
		Phone.dial("555");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Dang gui den...");
		Phone.waitFor("555");
		Phone.waitFor("Da gui");
		// the network's delivery, a repeat that the inbox drops, lands before the next test
		Thread.sleep(1000);
	}

	@Test
	public void aContactsNumberComesFromContactsOrFromThePicker() throws Exception
	{
		Phone.startFresh();
		MessageStore.addContact("AN", "5551234");
		Phone.press(new int[] {Phone.DOWN, Phone.SELECT});
		Phone.waitFor("AN");
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT});
		Phone.type("a");
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.SELECT, Phone.SELECT});
		Phone.waitFor("5551234");
		Phone.press(new int[] {Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR,
				Phone.CLEAR, -11, Phone.LEFT_SOFT, Phone.SELECT, Phone.DOWN, Phone.SELECT});
		Phone.waitFor("Chon");
		Phone.press(Phone.SELECT);
		Phone.waitFor("5551234");
	}

	@Test
	public void aSentMessageArrivesDecodedInTheInboxAndRaisesTheNotice() throws Exception
	{
		SmsComposeCanvas compose = Phone.compose();
		int tune = Phone.field(compose, "soundIndex").getInt(compose);
		Phone.type("hi");
		Phone.press(new int[] {Phone.STAR, Phone.RIGHT, Phone.DOWN, Phone.SELECT});
		Phone.type(" yo");
		send("12345678");
		Phone.waitFor("Tin nhan moi!");
		Message[] inbox = MessageStore.loadInbox();
		assertEquals(1, inbox.length);
		assertEquals("hi' yo", inbox[0].text);
		assertEquals(1, inbox[0].smileyCount);
		assertEquals(8, inbox[0].smileyCodes[0]);
		assertEquals(tune, inbox[0].soundIndex);
		assertEquals("+84912345678", inbox[0].number);
		assertEquals(0, inbox[0].status);
		MessageStore.receiveMessage(O, "sms://0922222222:16555");
		assertEquals("0922222222", MessageStore.loadInbox()[1].number);
	}

	@Test
	public void inboxOpensNewestFirstReadsRepliesAndDeletes() throws Exception
	{
		Phone.startFresh();
		MessageStore.receiveMessage(A, "sms://+84911111111:16555");
		MessageStore.receiveMessage(O, "sms://+84922222222:16555");
		// OK on the notice over the main menu opens the inbox, on the newest message
		Phone.waitFor("Tin nhan moi!");
		Phone.press(Phone.SELECT);
		Phone.waitFor("HOP THU");
		Phone.press(Phone.SELECT);
		Phone.waitFor("+84922222222");
		assertEquals("o", ((SmsComposeCanvas) Phone.screen()).message);
		assertEquals(1, MessageStore.unreadCount);

		// Tra loi: a new message to the sender
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.LEFT_SOFT, Phone.SELECT});
		Phone.waitFor("Gui toi:");
		Phone.waitFor("+84922222222");
		Phone.press(new int[] {-11, -11, Phone.SELECT});
		Phone.waitFor("HOP THU");

		Phone.restart();
		assertEquals(1, MessageStore.unreadCount);
		Phone.press(new int[] {Phone.SELECT, Phone.RIGHT, Phone.SELECT});
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT});
		Phone.waitFor("Xoa tin nay?");
		Phone.press(Phone.SELECT);
		Message[] inbox = MessageStore.loadInbox();
		assertEquals(1, inbox.length);
		assertEquals("a", inbox[0].text);
		assertEquals("+84911111111", inbox[0].number);
		// the options menu opens on the item last chosen, Xoa
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT});
		Phone.waitFor("Xoa tat ca?");
		Phone.press(Phone.SELECT);
		Phone.waitFor("LOVE MESSAGE");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Hop thu trong!");
	}

	@Test
	public void afterFiveFreeMessagesActivationIsOfferedAndKeepsNoCreditUnpaid() throws Exception
	{
		Phone.compose();
		Phone.type("a");
		send("12345678");
		Phone.waitFor("Tin nhan moi!");
		Phone.press(Phone.SELECT);
		for (int i = 0; i < 5; i++)
		{
			Phone.waitFor("Da gui");
			Phone.press(new int[] {Phone.SELECT, Phone.LEFT_SOFT, Phone.SELECT, Phone.SELECT, Phone.SELECT});
		}
		Phone.waitFor("Da dung het tin nhan!");
		Phone.waitFor("Kich hoat them?");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Khong the kich hoat!");
		Phone.restart();
		assertEquals(0, MessageStore.remaining);

		// paid, the activation keeps its credit
		org.microemu.cldc.sms.Connection.paid = true;
		try
		{
			Phone.press(new int[] {Phone.SELECT, Phone.SELECT});
			Phone.type("b");
			send("12345678");
			Phone.waitFor("Kich hoat them?");
			Phone.press(Phone.SELECT);
			Phone.waitFor("Da kich hoat xong");
			assertEquals(MessageStore.creditAmount, MessageStore.remaining);
		}
		finally
		{
			org.microemu.cldc.sms.Connection.paid = false;
		}
	}
}
