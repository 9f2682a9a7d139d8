/*
 * Checks the app's rules on the headless phone that Phone starts: phone-number checks, contact
 * order, multi-tap typing, the settings records, the SMS round trip and the message record format.
 * Most tests start with Phone.startFresh or Phone.compose, so the stores are empty, and private
 * members are reached by reflection. records reads a store's records straight through RMS as UTF
 * strings, so the assertions see what the app wrote, not what it holds in memory.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The rules the jobs rest on, through the app's own classes in the running phone.
 */
public class RulesTest
{

	@Test
	public void numbersNeedTheirPrefixAndLength() throws Exception
	{
		// isValidPhone is private and is invoked with a null target, so it is a static method.
		Method valid = ContactListScreen.class.getDeclaredMethod("isValidPhone", new Class[] {String.class});
		valid.setAccessible(true);
		String[] good = {"+84912345678", "0912345678", "555", "5551234567890"};
		// From the lists: +84 then 9 digits starting with 9, and 09 with 10 digits in all, pass.
		// One digit more or less fails, as do +848 and 08. 555 and a 13-digit number with neither
		// prefix pass, and the empty string fails.
		String[] bad = {"+8491234567", "+849123456789", "+84812345678", "091234567", "09123456789", "0812345678", ""};
		for (int i = 0; i < good.length; i++)
		{
			assertEquals(good[i], Boolean.TRUE, valid.invoke(null, new Object[] {good[i]}));
		}
		for (int i = 0; i < bad.length; i++)
		{
			assertEquals(bad[i], Boolean.FALSE, valid.invoke(null, new Object[] {bad[i]}));
		}
	}

	@Test
	public void contactsStaySortedByNameWhateverTheCaseAndAreKept() throws Exception
	{
		Phone.startFresh();
		MessageStore.addContact("binh", "1");
		MessageStore.addContact("An", "2");
		MessageStore.addContact("anh", "3");
		MessageStore.addContact("Ba", "4");
		// Sorted regardless of case, the four are An, anh, Ba, binh, so index 1 removes anh.
		// loadState then rereads the stores, so the order checked is the stored one.
		MessageStore.removeContact(1);
		MessageStore.loadState();
		assertEquals("An 2,Ba 4,binh 1", Phone.contacts());
	}

	@Test
	public void multiTapCyclesAKeysLettersUntilAnotherKeyOrThePauseCommits() throws Exception
	{
		SmsComposeCanvas compose = Phone.compose();
		Phone.press(new int[] {'2', '2', '2'});
		assertEquals("c", compose.message);
		// Presses come 120 ms apart, inside the pause, so the open c keeps cycling: two more
		// presses of 2 bring it round to a, and 3 commits a and opens d.
		Phone.press(new int[] {'2', '2', '3'});
		assertEquals("ad", compose.message);
		Thread.sleep(1300);
		Phone.press(new int[] {'3', Phone.POUND});
		assertEquals("dd ", compose.message.substring(1));

		// the contact editor starts in capitals, '*' switches, and a name keeps 12 letters
		Phone.press(new int[] {-11, Phone.SELECT, Phone.DOWN, Phone.SELECT, Phone.SELECT});
		Phone.type("adgjmp");
		Phone.press(Phone.STAR);
		Phone.type("twadgjm");
		ContactListScreen contacts = (ContactListScreen) Phone.screen();
		assertEquals("ADGJMPtwadgj", Phone.field(contacts, "nameInput").get(contacts));
	}

	@Test
	public void settingsLiveInTheirRecords() throws Exception
	{
		Phone.startFresh();
		assertEquals("0,0,0,5", records("love_setting_table"));
		MessageStore.toggleSound();
		MessageStore.toggleVibrate();
		// A new store holds four records, and toggling sound and vibrate once each sets the first
		// and third records to 1.
		assertEquals("1,0,1,5", records("love_setting_table"));
		MessageStore.toggleSound();
		MessageStore.loadState();
		assertEquals(true, MessageStore.soundOn);
		assertEquals(false, MessageStore.vibrateOn);
	}

	private static String records(String name) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore(name, false);
		String s = "";
		for (int id = 1; id <= store.getNumRecords(); id++)
		{
			s += (id > 1 ? "," : "") + new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF();
		}
		store.closeRecordStore();
		return s;
	}

	@Test
	public void everyCharacterTuneAndSmileyCrossesTheNetworkIntact() throws Exception
	{
		SmsComposeCanvas compose = Phone.compose();
		String table = (String) Phone.field(compose, "charTable").get(compose);
		compose.message = table;
		compose.phoneNumber = "5551";
		Phone.field(compose, "soundIndex").setInt(compose, 15);
		Phone.field(compose, "smileyCount").setInt(compose, 2);
		int[] codes = (int[]) Phone.field(compose, "smileyCodes").get(compose);
		codes[0] = 62;
		codes[1] = 5;
		Method send = SmsComposeCanvas.class.getDeclaredMethod("sendMessage", new Class[0]);
		send.setAccessible(true);
		// sendMessage is called directly, skipping the menus, and the message comes back into this
		// phone's own inbox.
		send.invoke(compose, new Object[0]);
		Phone.waitFor("Tin nhan moi!");
		Message received = MessageStore.loadInbox()[0];
		assertEquals(table, received.text);
		assertEquals(15, received.soundIndex);
		assertEquals(2, received.smileyCount);
		assertEquals(62, received.smileyCodes[0]);
		assertEquals(5, received.smileyCodes[1]);
	}

	@Test
	public void recordsReadBackWholeAndReadingChangesOnlyTheStatus() throws Exception
	{
		Phone.startFresh();
		// The fields, split on '|', are: status 0, number " ", time, tune 7, picture 2, two
		// smileys coded 62 and 05 in 6205, and the text hi''.
		String first = "0| |1/2/2026 3:4:5|7|2|2|6205|hi''|";
		String second = "0| |1/2/2026 3:4:6|0|0|0||yo|";
		MessageStore.saveDraft(first);
		MessageStore.saveDraft(second);
		Message[] drafts = MessageStore.loadDrafts();
		assertEquals(7, drafts[0].soundIndex);
		assertEquals(2, drafts[0].imageIndex);
		assertEquals(62, drafts[0].smileyCodes[0]);
		assertEquals(5, drafts[0].smileyCodes[1]);
		assertEquals("hi''", drafts[0].text);
		// deleteDrafts keeps only the drafts it is given, so passing drafts[1] leaves the second
		// record alone in love_draft.
		MessageStore.deleteDrafts(new Message[] {drafts[1]});
		assertEquals(second, records("love_draft"));

		MessageStore.receiveMessage(MessagingTest.A, "sms://+84911111111:16555");
		MessageStore.receiveMessage(MessagingTest.O, "sms://+84922222222:16555");
		Message[] inbox = MessageStore.loadInbox();
		String other = inbox[0].record;
		inbox[1].markRead();
		MessageStore.updateMessage(inbox[1], 1);
		// Passing every loaded message keeps all of them, so this checks that the rewrite leaves
		// the first record unchanged and changes only the status of the second.
		MessageStore.deleteMessages(MessageStore.loadInbox());
		inbox = MessageStore.loadInbox();
		assertEquals(other, inbox[0].record);
		assertEquals(1, inbox[1].status);
		assertEquals("+84922222222", inbox[1].number);
		assertEquals("o", inbox[1].text);
	}

	@Test
	public void aTextThatRepeatsTheLastIsDroppedAndOnlyUnreadMessagesCount() throws Exception
	{
		Phone.startFresh();
		MessageStore.receiveMessage(MessagingTest.A, "sms://+84911111111:16555");
		// The repeat of A from the same sender is dropped. O, and then A from another number, each
		// differ from the message before them and are kept.
		MessageStore.receiveMessage(MessagingTest.A, "sms://+84911111111:16555");
		MessageStore.receiveMessage(MessagingTest.O, "sms://+84911111111:16555");
		MessageStore.receiveMessage(MessagingTest.A, "sms://+84922222222:16555");
		assertEquals(3, MessageStore.unreadCount);
		assertEquals("0,3,0,5", records("love_setting_table"));
		Message[] inbox = MessageStore.loadInbox();
		assertEquals(3, inbox.length);
		inbox[0].markRead();
		MessageStore.updateMessage(inbox[0], 0);
		// loadInbox recounts unread messages from their statuses, so the wrong 9 becomes 2.
		MessageStore.unreadCount = 9;
		MessageStore.loadInbox();
		assertEquals(2, MessageStore.unreadCount);
	}
}
