/*
 * Drives the app through the Phone helper by pressing keys and waiting for expected text on
 * screen. It then checks state read from MessageStore, from Phone.contacts, or from private screen
 * fields fetched by reflection through Phone.field. Every test but the compose one begins with
 * Phone.startFresh. Tests that call Phone.restart check that settings and contacts survive a
 * restart. Each press acts on the screen confirmed by the wait before it, so the order of presses
 * and waits matters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs that need no SMS: start, settings, about, contacts and compose editing.
 */
public class StartTest
{

	@Test
	public void startShowsTheMenuWhoseHighlightTheArrowsMoveAndTheRightSoftKeyEnds() throws Exception
	{
		Phone.startFresh();
		Phone.waitFor("Soan tin");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Hop thu den");
		Phone.press(Phone.DOWN);
		Phone.waitFor("Cau hinh");
		Phone.press(Phone.LEFT);
		Phone.waitFor("Danh ba");
		Phone.press(Phone.RIGHT_SOFT);
		// After the right soft key on the menu, the current MIDlet is no longer a LoveMIDlet.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof LoveMIDlet);
	}

	@Test
	public void settingsToggleSoundAndVibrateAndKeepThemAcrossARestart() throws Exception
	{
		Phone.startFresh();
		Phone.press(new int[] {Phone.DOWN, Phone.RIGHT, Phone.SELECT});
		Phone.waitFor("Am thanh");
		Phone.waitFor("Tat");
		Phone.press(Phone.SELECT);
		Phone.waitFor("Bat");
		Phone.press(new int[] {Phone.DOWN, Phone.SELECT});
		// Both toggles have been pressed once from their starting state, so sound and vibrate now
		// read false.
		assertFalse(MessageStore.soundOn);
		assertFalse(MessageStore.vibrateOn);
		Phone.restart();
		Phone.press(Phone.SELECT);
		Phone.press(new int[] {Phone.DOWN, Phone.RIGHT, Phone.SELECT});
		Phone.waitFor("Bat");
		assertFalse(MessageStore.soundOn);
		assertFalse(MessageStore.vibrateOn);
		Phone.press(Phone.SELECT);
		Phone.waitFor("Tat");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("LOVE MESSAGE");
		// soundOn turns true only through the toggle pressed after the restart, so the false read
		// back from before the restart shows the setting was kept.
		assertTrue(MessageStore.soundOn);
	}

	@Test
	public void aboutHasFiveTabsTheFirstScrollsAndTheRightSoftKeyGoesBack() throws Exception
	{
		Phone.startFresh();
		Phone.press(new int[] {Phone.LEFT, Phone.SELECT});
		Phone.waitFor("THONG TIN");
		Object about = Phone.screen();
		Phone.press(Phone.DOWN);
		// The offset is read by reflection from the screen object captured above, so that same
		// screen must still be showing when each press lands.
		assertEquals(20, Phone.field(about, "scrollOffset").getInt(about));
		Phone.press(Phone.UP);
		assertEquals(0, Phone.field(about, "scrollOffset").getInt(about));
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Nhom phat trien");
		// From the second tab, three presses reach the fifth, and one more press brings up text
		// starting with "Love ".
		Phone.press(new int[] {Phone.RIGHT, Phone.RIGHT, Phone.RIGHT});
		Phone.waitFor("San pham khac");
		Phone.press(Phone.RIGHT);
		Phone.waitFor("Love ");
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("LOVE MESSAGE");
	}

	@Test
	public void contactsAreAddedCheckedSortedEditedDeletedAndKept() throws Exception
	{
		Phone.startFresh();
		Phone.press(new int[] {Phone.DOWN, Phone.SELECT});
		Phone.waitFor("Danh ba trong!");
		Phone.press(Phone.SELECT);
		Phone.type("binh");
		Phone.press(Phone.DOWN);
		Phone.dial("123");
		Phone.press(Phone.SELECT);
		Phone.waitFor("So dien thoai sai!");
		// SELECT dismisses the error, and the three CLEAR presses erase the three rejected digits.
		Phone.press(new int[] {Phone.SELECT, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR});
		Phone.waitFor("Them vao");
		Phone.dial("0912345678");
		Phone.press(Phone.SELECT);
		Phone.waitFor("BINH");
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT});
		Phone.type("an");
		Phone.press(Phone.DOWN);
		Phone.dial("+84987654321");
		Phone.press(Phone.SELECT);
		Phone.waitFor("AN");
		// AN is listed before BINH although it was added second, and both names show in upper case
		// though typed in lower case.
		assertEquals("AN +84987654321,BINH 0912345678", Phone.contacts());

		// view and edit the first, then delete it after confirming
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.SELECT});
		Phone.waitFor("Luu lai");
		// saved before the pause commits the letter, then opened again: the same key starts anew
		Phone.press(new int[] {Phone.RIGHT, Phone.RIGHT, '4', '4', Phone.SELECT});
		Phone.waitFor("ANH");
		// Reopening and typing '4' then CLEAR leaves the saved name ANH unchanged.
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.SELECT, '4', Phone.CLEAR, Phone.SELECT});
		Phone.waitFor("ANH");
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.UP, Phone.SELECT});
		Phone.waitFor("Xoa lien lac nay?");
		Phone.press(Phone.SELECT);
		assertEquals("BINH 0912345678", Phone.contacts());

		Phone.restart();
		Phone.press(new int[] {Phone.SELECT, Phone.DOWN, Phone.SELECT});
		Phone.waitFor("BINH");
		assertEquals("BINH 0912345678", Phone.contacts());
	}

	@Test
	public void composeTypesAddsAndClearsSmileysChoosesATuneAndClearsAll() throws Exception
	{
		SmsComposeCanvas compose = Phone.compose();
		Phone.type("hi you");
		assertEquals("hi you", compose.message);
		Phone.press(Phone.STAR);
		Phone.waitFor("SMILEY");
		Phone.press(new int[] {Phone.RIGHT, Phone.SELECT});
		assertEquals("hi you'", compose.message);
		Phone.press(Phone.CLEAR);
		assertEquals("hi you", compose.message);
		Phone.press(new int[] {Phone.LEFT_SOFT, Phone.DOWN});
		int tune = Phone.field(compose, "soundIndex").getInt(compose);
		// The label counts from 1 over the zero-based soundIndex.
		Phone.waitFor("Nhac nen " + (tune + 1));
		Phone.press(Phone.RIGHT);
		// RIGHT steps through 16 tunes and wraps: for soundIndex 15 the label goes from 16 to (15
		// + 1) % 16 + 1 = 1.
		Phone.waitFor("Nhac nen " + ((tune + 1) % 16 + 1));
		Phone.press(new int[] {Phone.DOWN, Phone.DOWN, Phone.SELECT});
		assertEquals("", compose.message);

		// down goes one line on, here from the end of the first line to the short second one
		Phone.type("adgjmptwadgjmptwadgjmptwa adgjmptwadgjmp adgjmptwadgjmptwadgjmptwa ");
		// The first word typed is 25 letters, so 25 RIGHT presses put the cursor at its end before
		// DOWN.
		int[] right = new int[25];
		Arrays.fill(right, Phone.RIGHT);
		Phone.press(right);
		Phone.press(Phone.DOWN);
		Thread.sleep(500);
		assertEquals(1, Phone.field(compose, "cursorLine").getInt(compose));
	}
}
