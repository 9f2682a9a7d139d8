/*
 * Drives the saved-drafts screen by key presses. saveTwoDrafts makes two drafts in the composer
 * and opens TIN DA LUU. The tests then check the rows, opening a draft to edit or send it, and
 * deleting one draft and then all of them after their confirm dialogs.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Saved drafts: Luu lai in the composer, then Tin da luu.
 */
public class SavedTest
{

	/** From a fresh start: saves "an" and "no" with a smiley, and opens Tin da luu. */
	static void saveTwoDrafts() throws Exception
	{
		Phone.compose();
		Phone.type("an");
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT});
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT});
		Phone.type("no");
		// STAR then SELECT adds a smiley, which the text holds as ', so this draft shows as no'.
		Phone.press(new int[] {Phone.STAR, Phone.SELECT});
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT, -11, Phone.SELECT});
		Phone.press(new int[] {Phone.RIGHT, Phone.RIGHT, Phone.SELECT});
		Phone.waitFor("TIN DA LUU");
	}

	@Test
	public void savedDraftsAreListedAndAnEmptyListSaysSo() throws Exception
	{
		Phone.startFresh();
		Phone.press(new int[] {Phone.RIGHT, Phone.RIGHT, Phone.SELECT});
		// With no drafts, the screen shows this notice instead of a list.
		Phone.waitFor("Hop thu trong!");
		saveTwoDrafts();
		Phone.waitFor("an");
		Phone.waitFor("no'");
	}

	@Test
	public void aDraftOpensInTheComposerToEditOrSendAndTheListComesBack() throws Exception
	{
		saveTwoDrafts();
		// Drafts are listed in the order saved, so the first row opens "an".
		Phone.press(Phone.SELECT);
		SmsComposeCanvas compose = (SmsComposeCanvas) Phone.screen();
		assertEquals("an", compose.message);
		// the cursor starts at 0; left wraps it to the end
		Phone.press(Phone.LEFT);
		Phone.type("d");
		assertEquals("and", compose.message);
		Phone.press(new int[] {-11, Phone.SELECT});
		Phone.waitFor("TIN DA LUU");

		Phone.press(new int[] {Phone.DOWN, Phone.SELECT});
		compose = (SmsComposeCanvas) Phone.screen();
		assertEquals("no'", compose.message);
		assertEquals(1, Phone.field(compose, "smileyCount").getInt(compose));
		MessagingTest.send("12345678");
		Phone.waitFor("Tin nhan moi!");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Da gui");
		Phone.press(new int[] {Phone.SELECT, -11, Phone.SELECT});
		Phone.waitFor("TIN DA LUU");
		// The draft's text, smiley mark included, arrives in the inbox.
		assertEquals("no'", MessageStore.loadInbox()[0].text);
	}

	@Test
	public void oneDraftIsDeletedAfterConfirmingAndThenAllAre() throws Exception
	{
		saveTwoDrafts();
		// Options, down to Xoa, then confirm deletes the first draft, "an", and the restart shows
		// the store kept the change.
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT});
		Phone.waitFor("Xoa tin nay?");
		Phone.press(Phone.SELECT);
		Phone.restart();
		Message[] drafts = MessageStore.loadDrafts();
		assertEquals(1, drafts.length);
		assertEquals("no'", drafts[0].text);
		assertEquals(1, drafts[0].smileyCount);
		Phone.press(new int[] {Phone.SELECT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT});
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT});
		Phone.waitFor("Xoa tat ca?");
		Phone.press(Phone.SELECT);
		// Deleting all leaves the list for the main menu.
		Phone.waitFor("LOVE MESSAGE");
		assertEquals(0, MessageStore.loadDrafts().length);
	}
}
