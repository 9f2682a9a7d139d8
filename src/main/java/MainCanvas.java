/*
 * Hosts every screen of the app on one full-screen GameCanvas. A loop thread wakes every 50 ms and
 * draws one of three things into the off-screen buffer before flushing it: the current BaseCanvas,
 * a loading band while that screen is not ready, or a modal dialog while showingDialog is set. Key
 * events are remapped on some devices and routed to the screen or the dialog. Screens call the
 * navigation methods, which release the old screen, build the next and swap currentScreen.
 * MainScreen is rebuilt on each return, with selectedItem pointing at the entry that was left.
 * start must be called once to begin the loop and show the splash.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable
{

	/**
	 * While true, the loop draws the dialog instead of the screen and keyPressed takes its dialog
	 * branch.
	 */
	public boolean showingDialog = false;
	/**
	 * Set by MainScreen.paint; the new-message notice waits until it is true.
	 */
	public boolean painted = false;
	/**
	 * Types 0 to 3 and -1 are notices with only OK; 4 to 7 are yes/no questions whose keys also
	 * reach the current screen.
	 */
	public int dialogType = 0;
	public LoveMIDlet midlet;
	public Display display;
	private Graphics graphics;
	private boolean running = true;
	private BaseCanvas currentScreen;
	private SplashScreen splashScreen;
	private MainScreen mainScreen;
	private SmsComposeCanvas composeScreen;
	private MessageListScreen inboxScreen;
	private ContactListScreen contactsScreen;
	private AboutScreen infoScreen;
	private SavedScreen savedScreen;
	/**
	 * 0 makes closeMessage return to the inbox list, 1 to the saved list.
	 */
	private int returnMode = 0;
	private Image messageImage;
	private int dialogWidth;
	private int dialogHeight;
	private int scrWidth;
	private int scrHeight;

	public final static Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	public final static Font plainFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public final static Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private boolean altSoftKeys = false;
	public boolean splashSkippable = false;

	public MainCanvas(LoveMIDlet midlet)
	{
		// Passing false keeps key events flowing to keyPressed; a GameCanvas would otherwise
		// suppress them.
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		// Graphics of the off-screen buffer; nothing drawn through it shows until flushGraphics in
		// run.
		graphics = getGraphics();
		try
		{
			messageImage = Image.createImage("/noticeman2.png");
		}
		catch (Exception e)
		{
			System.out.println("can not load the Image");
		}
		scrWidth = this.getWidth();
		scrHeight = this.getHeight();
		Font.getDefaultFont();
		// Chooses the key remapping table used in keyPressed.
		altSoftKeys = getKeyCode(FIRE) == -20;
	}

	public final void run()
	{
		while (running)
		{
			// Exceptions are swallowed so that one failing frame never ends the thread. Until
			// start assigns currentScreen, the paint call throws here and the loop retries on the
			// next tick.
			try
			{
				Thread.sleep(50);
				// The flag is cleared before notifyUser, so one pending notice raises one dialog.
				if (MessageStore.notifyPending && painted)
				{
					dialogType = 0;
					showingDialog = true;
					MessageStore.notifyPending = false;
					MessageStore.notifyUser(display);
				}
				if (!showingDialog)
				{

					if (currentScreen.ready)
					{
						currentScreen.paint(graphics);
					}
					else
					{
						drawLoading();
					}

				}
				else
				{
					drawDialog();
				}
				flushGraphics();
			}
			catch (Exception e)
			{
			}
		}
	}

	public final void start()
	{
		// The thread starts before currentScreen is assigned; see the comment in run for how the
		// first ticks behave.
		Thread thread = new Thread(this);
		thread.start();
		display.setCurrent(this);
		splashScreen = new SplashScreen(this);
		currentScreen = splashScreen;
	}

	public final void keyPressed(int keyCode)
	{
		// remap key codes on devices whose FIRE key code is -20
		if (altSoftKeys)
		{
			// Example: on such a device code -20 arrives as -5 and -6 as -2, so screens only ever
			// handle the second set of codes.
			switch (keyCode)
			{
				case -23:
					keyCode = -8;
					break;
				case -22:
					keyCode = -7;
					break;
				case -21:
					keyCode = -6;
					break;
				case -20:
					keyCode = -5;
					break;
				case -6:
					keyCode = -2;
					break;
				case -5:
					keyCode = -4;
					break;
				case -2:
					keyCode = -3;
					break;
			}
		}
		System.out.println("key code-------------------------: " + keyCode);
		if (!showingDialog)
		{
			currentScreen.keyPress(keyCode);
		}
		else
		{
			// Lets a handler that raises another dialog keep it open: openInbox on an empty inbox
			// turns type 0 into type 1, and the test below then leaves showingDialog set.
			int shownType = dialogType;
			// confirmation dialogs pass the key on to the current screen
			if (dialogType > 3 && dialogType < 8)
			{
				currentScreen.keyPress(keyCode);
			}
			// OK on the new-message dialog over the main menu opens the inbox. Any key closes the
			// dialog, unless it raised another.
			if ((keyCode == -5 || keyCode == -6) && currentScreen == mainScreen
					&& dialogType == 0)
			{
				openInbox();
			}
			if (dialogType == shownType)
			{
				showingDialog = false;
			}
		}
	}

	/**
	 * Called from the splash. While the store is inactive and more than 5 messages remain, the
	 * menu is skipped and compose opens directly. The splash images are dropped before the next
	 * screen loads its own.
	 */
	public final void showMainScreen()
	{
		splashScreen.release();
		splashScreen = null;
		System.gc();
		if (!MessageStore.active && MessageStore.remaining > 5)
		{
			composeScreen = new SmsComposeCanvas(this);
			currentScreen = composeScreen;
		}
		else
		{
			mainScreen = new MainScreen(this);
			mainScreen.selectedItem = 0;
			currentScreen = mainScreen;
		}
	}

	/**
	 * selectedItem 1, 2 and 3 in these return methods put the highlight back on the menu entry
	 * that opened the list.
	 */
	public final void backFromInbox()
	{
		inboxScreen.release();
		inboxScreen = null;
		System.gc();
		mainScreen = new MainScreen(this);
		mainScreen.selectedItem = 1;
		currentScreen = mainScreen;
	}

	public final void backFromSaved()
	{
		savedScreen.release();
		savedScreen = null;
		System.gc();
		mainScreen = new MainScreen(this);
		mainScreen.selectedItem = 2;
		currentScreen = mainScreen;
	}

	public final void backFromContacts()
	{
		contactsScreen.release();
		contactsScreen = null;
		System.gc();
		mainScreen = new MainScreen(this);
		mainScreen.selectedItem = 3;
		currentScreen = mainScreen;
	}

	public final void openCompose()
	{
		mainScreen.release();
		mainScreen = null;
		System.gc();
		composeScreen = new SmsComposeCanvas(this);
		currentScreen = composeScreen;
	}

	/**
	 * No selectedItem is set, so the highlight starts on entry 0; any playing sound is stopped.
	 */
	public final void backFromCompose()
	{
		composeScreen.release();
		composeScreen = null;
		System.gc();
		mainScreen = new MainScreen(this);
		currentScreen = mainScreen;
		MessageStore.stopSound();
	}

	/**
	 * With no messages the main screen is kept and dialog type 1 is shown over it.
	 */
	public final void openInbox()
	{
		Message[] msg = MessageStore.loadInbox();
		if (msg.length > 0)
		{
			mainScreen.release();
			mainScreen = null;
			System.gc();
			inboxScreen = new MessageListScreen(this, msg);
			currentScreen = inboxScreen;
		}
		else
		{
			showingDialog = true;
			this.dialogType = 1;
			System.out.println("Inbox is empty!");
		}
	}

	/**
	 * An empty saved list shows the same type 1 dialog as an empty inbox.
	 */
	public final void openSaved()
	{
		Message[] msg = MessageStore.loadDrafts();
		if (msg.length > 0)
		{
			mainScreen.release();
			mainScreen = null;
			System.gc();
			savedScreen = new SavedScreen(this, msg);
			currentScreen = savedScreen;
		}
		else
		{
			showingDialog = true;
			this.dialogType = 1;
			System.out.println("Inbox is empty!");
		}
	}

	public final void openContacts()
	{
		mainScreen.release();
		mainScreen = null;
		System.gc();
		contactsScreen = new ContactListScreen(this);
		currentScreen = contactsScreen;
	}

	/**
	 * Opens compose with the number prefilled; the main screen was already released by
	 * openContacts.
	 */
	public final void composeTo(String number)
	{
		contactsScreen.release();
		contactsScreen = null;
		composeScreen = new SmsComposeCanvas(this);
		composeScreen.phoneNumber = number;
		currentScreen = composeScreen;
		System.gc();
	}

	/**
	 * inboxScreen is not released here, so closeMessage can return to it with its state intact.
	 */
	public final void openInboxMessage(Message msg)
	{
		composeScreen = new SmsComposeCanvas(this, msg, true);
		currentScreen = composeScreen;
		returnMode = 0;
		System.gc();
	}

	public final void openSavedMessage(Message msg)
	{
		composeScreen = new SmsComposeCanvas(this, msg, false);
		currentScreen = composeScreen;
		returnMode = 1;
		System.gc();
	}

	/**
	 * mainScreen stays alive, so closeInfo can switch straight back to it without rebuilding.
	 */
	public final void openInfo()
	{
		infoScreen = new AboutScreen(this);
		currentScreen = infoScreen;
	}

	public final void closeInfo()
	{
		infoScreen = null;
		System.gc();
		currentScreen = mainScreen;
	}

	/**
	 * The picker returns to the compose screen it was opened from. A number sets the cursor after
	 * its last digit, so "0901" gives phoneCursor 4, and moves to state 4. A null number moves
	 * compose to state 3 instead.
	 */
	public final void applyContactNumber(String number)
	{
		contactsScreen.release();
		contactsScreen = null;
		System.gc();
		if (number != null)
		{
			composeScreen.phoneNumber = number;
			composeScreen.phoneCursor = number.length();
			composeScreen.screenState = 4;
			composeScreen.animTick = 0;
		}
		else
		{
			composeScreen.screenState = 3;
		}
		currentScreen = composeScreen;
	}

	/**
	 * The compose screen is neither released nor replaced, so applyContactNumber can write the
	 * chosen number into it.
	 */
	public final void openContactPicker()
	{
		contactsScreen = new ContactListScreen(this);
		contactsScreen.softKeysVisible = true;
		currentScreen = contactsScreen;
	}

	/**
	 * A returnMode other than 0 or 1 leaves the current screen unchanged and only stops the sound.
	 */
	public final void closeMessage()
	{
		if (returnMode == 0)
		{
			composeScreen.release();
			composeScreen = null;
			System.gc();
			currentScreen = inboxScreen;
		}
		else if (returnMode == 1)
		{
			composeScreen.release();
			composeScreen = null;
			System.gc();
			savedScreen.selectedItem = 0;
			currentScreen = savedScreen;
		}
		MessageStore.stopSound();
	}

	/**
	 * Draws a 20 px black band centred vertically, with 1 px lines two pixels above and below it,
	 * and centred text inside the band.
	 */
	private void drawLoading()
	{
		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, getHeight() / 2 - 12, getWidth(), 1);
		graphics.fillRect(0, getHeight() / 2 - 10, getWidth(), 20);
		graphics.fillRect(0, getHeight() / 2 + 11, getWidth(), 1);
		graphics.setColor(65535);
		graphics.drawString("Vui long cho...", getWidth() / 2, getHeight() / 2 - 8, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * The box is 75 px plus one font line tall and 150/176 of the screen wide: 150 px on a 176 px
	 * screen, 204 on a 240 px one. A 58 by 50 window then shows one region of messageImage. Type 0
	 * draws the image 59 px further left, so it shows the region 59 px in from the image's left
	 * edge; every other type shows the region at the left edge.
	 */
	private void drawDialog()
	{
		scrWidth = getWidth();
		scrHeight = getHeight();
		dialogHeight = 75 + graphics.getFont().getHeight();
		dialogWidth = scrWidth * 150 / 176;
		graphics.setClip(0, 0, scrWidth, scrHeight);
		graphics.setColor(0xFFFFFF);
		// The white frame is 2 px larger than the pink body on every side.
		BaseCanvas.drawBox((scrWidth - dialogWidth) / 2 - 2, (scrHeight - dialogHeight) / 2 - 2, dialogWidth + 4, dialogHeight + 4, graphics);
		graphics.setColor(0xFF31BE);
		BaseCanvas.drawBox((scrWidth - dialogWidth) / 2, (scrHeight - dialogHeight) / 2, dialogWidth, dialogHeight, graphics);
		graphics.setClip(scrWidth / 2 - 24, (scrHeight - dialogHeight) / 2 + 10, 58, 50);
		if (dialogType == 0)
		{
			graphics.drawImage(messageImage, scrWidth / 2 - 83, (scrHeight - dialogHeight) / 2 + 10, 0);
		}
		else
		{
			graphics.drawImage(messageImage, scrWidth / 2 - 24, (scrHeight - dialogHeight) / 2 + 10, 0);
		}
		graphics.setClip(0, 0, scrWidth, scrHeight);
		graphics.setColor(0xFFFFFF);
		switch (dialogType)
		{
			case 0:
				graphics.drawString("Tin nhan moi!", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "OK", " ");
				break;
			case 1:
				graphics.drawString("Hop thu trong!", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "OK", " ");
				break;
			case 2:
				graphics.drawString("Danh ba trong!", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "OK", " ");
				break;
			case 3:
				graphics.drawString("So dien thoai sai!", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "OK", " ");
				break;
			case 4:
				graphics.drawString("Xoa tat ca?", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "Dong y", "Khong");
				break;
			case 5:
				graphics.drawString("Xoa tin nay?", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "Dong y", "Khong");
				break;
			case 6:
				graphics.drawString("Xoa lien lac nay?", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "Dong y", "Khong");
				break;
			case 7:
				graphics.drawString("Thoat ra?", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "Dong y", "Khong");
				break;
			case -1:
				graphics.drawString("Chưa sử dụng được", scrWidth / 2, (scrHeight - dialogHeight) / 2 + 65, Graphics.HCENTER | Graphics.TOP);
				this.drawSoftKeys(graphics, "OK", " ");
				break;
		}
	}

	/**
	 * The bar height is scrHeight*20/220 rounded to nearest, with a minimum of 16. For example,
	 * 320 gives 6400/220 = 29 remainder 20, so it stays 29. A height of 160 gives 14 remainder
	 * 120, which rounds to 15 and then rises to 16.
	 */
	private void drawSoftKeys(Graphics graphics, String leftKey, String rightKey)
	{
		int height = scrHeight * 20 / 220;
		if (scrHeight * 20 % 220 >= 110)
		{
			height++;
		}
		if (height < 16)
		{
			height = 16;
		}
		graphics.setClip(0, scrHeight - height, scrWidth, height);
		graphics.setColor(0xFF31BE);
		graphics.fillRect(0, scrHeight - height, scrWidth, height);
		graphics.setColor(0xFFFFFF);
		graphics.setFont(boldFont);
		// Each label is centred vertically in the bar: it sits (bar height minus font height)/2
		// below the bar's top.
		graphics.drawString(leftKey, 0, scrHeight - height + (height - graphics.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		graphics.drawString(rightKey, scrWidth, scrHeight - height + (height - graphics.getFont().getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
	}
}
