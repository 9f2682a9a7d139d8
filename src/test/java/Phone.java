import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: the real LoveMIDlet in MicroEmulator headless, driven through MainCanvas key
 * presses. What the screens draw with drawString is recorded, so a test reads the screen's words.
 */
public final class Phone extends Graphics
{

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2,
			LEFT = -3, RIGHT = -4, CLEAR = -8, STAR = 42, POUND = 35;

	public static MainCanvas canvas;
	private static final Vector drawn = new Vector();
	private Font font = Font.getDefaultFont();

	/** Starts the app with empty record stores, past the splash to the main menu. */
	public static void startFresh() throws Exception
	{
		if (canvas != null)
		{
			MIDletBridge.getRecordStoreManager().deleteStores();
		}
		restart();
		press(SELECT);
		waitFor("LOVE MESSAGE");
	}

	/** From a fresh start, Soan tin: the composer. */
	public static SmsComposeCanvas compose() throws Exception
	{
		startFresh();
		press(SELECT);
		return (SmsComposeCanvas) screen();
	}

	/** The contacts as MessageStore holds them: name number, ... */
	public static String contacts()
	{
		String s = "";
		for (int i = 0; i < MessageStore.names.length; i++)
		{
			s += (i > 0 ? "," : "") + MessageStore.names[i] + " " + MessageStore.numbers[i];
		}
		return s;
	}

	/** Starts LoveMIDlet again in the same phone, so the record stores stay. */
	public static void restart() throws Exception
	{
		if (canvas == null)
		{
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "LoveMIDlet"});
		}
		else
		{
			// The phone's Java runs on, so MessageStore's statics are set back to what a new
			// start of the app has.
			String[] names = {"lastMessage", "currentStoreName"};
			for (int i = 0; i < names.length; i++)
			{
				Field f = MessageStore.class.getDeclaredField(names[i]);
				f.setAccessible(true);
				f.set(null, "");
			}
			MessageStore.newMessage = MessageStore.notifyPending = MessageStore.notSent = false;
			field(canvas, "running").set(canvas, Boolean.FALSE);
			Field instance = Common.class.getDeclaredField("instance");
			instance.setAccessible(true);
			Method init = Common.class.getDeclaredMethod("initMIDlet", new Class[] {boolean.class});
			init.invoke(instance.get(null), new Object[] {Boolean.TRUE});
		}
		for (int i = 0; i < 100 && !(current() instanceof MainCanvas && current() != canvas); i++)
		{
			Thread.sleep(50);
		}
		canvas = (MainCanvas) current();
		field(canvas, "graphics").set(canvas, new Phone());
		while (field(canvas, "currentScreen").get(canvas) == null)
		{
			Thread.sleep(20);
		}
	}

	private static Object current()
	{
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	public static Field field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public static Object screen() throws Exception
	{
		return field(canvas, "currentScreen").get(canvas);
	}

	/** Each key as MainCanvas gets it, with time for a few frames after it. */
	public static void press(int[] keys) throws Exception
	{
		for (int i = 0; i < keys.length; i++)
		{
			canvas.keyPressed(keys[i]);
			Thread.sleep(120);
		}
	}

	public static void press(int key) throws Exception
	{
		press(new int[] {key});
	}

	private static final String[] KEYS = {" 0", ".,?!\"1-()@/:*+<=>;_$%&", "abc2", "def3", "ghi4", "jkl5",
			"mno6", "pqrs7", "tuv8", "wxyz9"};

	/** Types text on the keypad by multi-tap, waiting between letters on one key. */
	public static void type(String text) throws Exception
	{
		int last = -1;
		for (int i = 0; i < text.length(); i++)
		{
			for (int key = 0; key < 10; key++)
			{
				int index = KEYS[key].indexOf(Character.toLowerCase(text.charAt(i)));
				if (index >= 0)
				{
					if (key == last)
					{
						Thread.sleep(1300);
					}
					for (int n = 0; n <= index; n++)
					{
						canvas.keyPressed(48 + key);
						Thread.sleep(30);
					}
					last = key;
					break;
				}
			}
		}
		Thread.sleep(1300);
	}

	/** Keys in a number: digits, and '*' for '+'. */
	public static void dial(String number) throws Exception
	{
		for (int i = 0; i < number.length(); i++)
		{
			press(number.charAt(i) == '+' ? STAR : number.charAt(i));
		}
	}

	/** True once the screen draws the words from now on, waiting up to 10 s. */
	public static boolean shows(String words) throws Exception
	{
		drawn.removeAllElements();
		for (int i = 0; i < 200; i++)
		{
			if (drawn.contains(words))
			{
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public static void waitFor(String words) throws Exception
	{
		if (!shows(words))
		{
			Vector seen = new Vector();
			for (int i = 0; i < drawn.size(); i++)
			{
				if (!seen.contains(drawn.elementAt(i)))
				{
					seen.addElement(drawn.elementAt(i));
				}
			}
			throw new AssertionError("the screen never showed \"" + words + "\", but " + seen);
		}
	}

	public void drawString(String str, int x, int y, int anchor)
	{
		drawn.addElement(str);
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public Font getFont()
	{
		return font;
	}

	public void setClip(int x, int y, int width, int height)
	{
	}

	public void setColor(int rgb)
	{
	}

	public void setColor(int red, int green, int blue)
	{
	}

	public void fillRect(int x, int y, int width, int height)
	{
	}

	public void drawRect(int x, int y, int width, int height)
	{
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
	}
}
