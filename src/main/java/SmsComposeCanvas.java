/*
 * Runs a full-screen SMS composer and viewer: multi-tap text entry, smileys stored in the text as
 * apostrophe placeholders with a parallel list of picture codes, word wrapping with a movable
 * cursor, option menus, phone-number entry, and packing the draft into a variable-length bit code
 * sent as bytes by BinarySmsSender. The screenState field picks both what paint draws and which
 * handler keyPress calls, so each handler moves between screens by assigning it. Paint runs every
 * frame and also drives the timers: the multi-tap timeout, cursor blink, phone-cursor blink,
 * sending animation and activation progress. On the compose screen, updateWordLayout must run
 * before drawText, because drawText reads the word bounds and writes the cursor position and line
 * counts that the arrow-key handlers use. Outcomes of sending and activation arrive through static
 * fields of MessageStore, and dialogs are raised through fields of MainCanvas.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Width, height, sideMargin, topMargin, menuIndex, menuTop, statusImage, ready, drawBox, drawMenu
 * and drawSoftKeys are inherited, since this class uses them without declaring them.
 */
public final class SmsComposeCanvas extends BaseCanvas {
	private Random random;

	/**
	 * Drawn as a menu in screenState 5.
	 */
	private static final String[] replyDeleteOptions = { "Tra loi", "Xoa" };

	/**
	 * handleSettingsKey acts on menuIndex 0 to 4 in this exact order, so reordering entries
	 * changes what each item does. Entry 1 is rebuilt on every paint to show the current tune
	 * number.
	 */
	private String[] mainMenuItems = { "Gui", "Nhac nen ", "Luu lai", "Xoa het", "Thoat" };

	/**
	 * In handleMenuKey, index 0 opens number entry (state 4) and index 1 opens the contact picker.
	 */
	private String[] inputMenuItems = { "Nhap so", "Tra danh ba" };
	private String sendingText = "Dang gui den...";
	/**
	 * A character's index in this string selects its entry in codeLengths and codeWords. Lookups
	 * scan it linearly, so every character in message must appear here.
	 */
	private String charTable = " aonhiuctgedmylvkb.rxs,p'?qf1w-!\"2):03z84(5/67=<9;+#$%&*>@_j";
	/**
	 * The usage cost of each charTable character, at the same index. updateWordLayout adds these
	 * costs to usedUnits.
	 */
	private int[] codeLengths = { 2, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 7, 8, 8, 8, 9, 9,
			10, 10, 10, 10, 11, 11, 11, 12, 12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 13, 13, 14, 14, 15, 15, 17, 18,
			18, 17, 17, 17, 17, 17, 17 };

	/**
	 * The bit strings that sendMessage appends for each charTable character, at the same index.
	 * They vary in length.
	 */
	private String[] codeWords = { "10", "111", "0001", "0010", "0101", "0110", "1100", "00001", "00110", "00111",
			"01001", "01111", "11011", "010000", "011100", "110100", "110101", "0000001", "0000010", "0000011",
			"0100011", "0111010", "00000000", "01000101", "01110111", "000000010", "000000011", "0100010001",
			"0100010011", "0111011000", "0111011010", "01000100000", "01110110010", "01110110111", "010001001001",
			"010001001010", "010001001011", "011101101100", "011101101101", "0100010000101", "0100010000110",
			"0100010000111", "0100010010000", "0111011001100", "0111011001101", "0111011001110", "0111011001111",
			"01000100001001", "01000100100011", "010001000010000", "010001001000100", "01000100001000101",
			"010001000010001000", "010001000010001001", "01000100100010110", "01000100100010111", "01000100100010100",
			"01000100100010101", "01000100001000110", "01000100001000111" };
	// for smiley image
	private Image smileyImage;
	/**
	 * Loaded on the first frame of the sending screen and set to null when that screen is left.
	 * Draw offsets of 0, -58, -116, -174 and -232 inside a 58 by 54 clip show that it holds five
	 * 58-pixel frames side by side.
	 */
	private Image sendingImage;

	/**
	 * Only sizes wordStarts and wordEnds, each to maxChars / 2 = 300 entries.
	 */
	private int maxChars = 600;
	// chieu cao dong
	private int lineHeight = 18;
	// tham chieu den man hinh
	private MainCanvas canvas;
	/**
	 * Background tune, kept in 0..15 by the modulo arithmetic below, because sendMessage stores it
	 * in 4 bits.
	 */
	private int soundIndex = 0;
	/**
	 * Sent in 4 bits. It is taken from an opened message and reset to 0 when a reply starts.
	 */
	private int imageIndex = 0;
	// noi dung tin nhan
	public String message;
	// do dai noi dung tin nhan
	private int usedUnits = 0;
	/**
	 * Cap on usedUnits. Going past it makes updateWordLayout delete the character before the
	 * cursor. The status line shows usedUnits * 10000 / maxUnits as a percentage with two
	 * decimals.
	 */
	private int maxUnits = 1048;

	/**
	 * Cached message.length(). The multi-tap and delete code splice with substring(cursorPos,
	 * textLength), so it must match message when a key arrives; handleInputKey and
	 * updateWordLayout refresh it.
	 */
	private int textLength;
	/**
	 * Inclusive start and end indices of each word, filled by updateWordLayout. Only the first
	 * wordCount entries are valid.
	 */
	private int[] wordStarts;
	private int[] wordEnds;
	/**
	 * The initial 7 is replaced by updateWordLayout before drawText first reads it.
	 */
	private int wordCount = 7;

	/**
	 * Insertion point in message, from 0 to textLength. A value equal to textLength means the
	 * cursor is after the last character.
	 */
	private int cursorPos = 0;

	// char quokte
	private char quoteChar = '"';
	// bien dem cho multitab
	private int pressTimer = 0;
	// thoi gian cho de chuyen sang ky tu khac
	private int pressTimeout = 20;
	// trang thai multitab
	private boolean multiTapActive = false;

	private char currentChar = ' ';

	/**
	 * Position within the current key's keyMap string. It wraps to 0 after the last character, so
	 * key 2 ("abc2") pressed five times gives a, b, c, 2, a.
	 */
	private int tapIndex = 0;

	/**
	 * Key of the character still being cycled. 0 means none, and a new press of a different key
	 * starts a new character.
	 */
	private int lastKey = 0;

	/**
	 * Number of wrapped lines scrolled out above the view. drawText starts its line counter at
	 * minus this value.
	 */
	private int scrollOffset = 0;

	// vi tri cac dong can hien thi
	private int[] lineStarts;

	/**
	 * Set by drawText to the number of line breaks, so text that fits on one line gives 0.
	 */
	private int lineCount = 0;

	/**
	 * Wrapped line index of the cursor, counted from the top of the text, not of the view.
	 */
	private int cursorLine = 0;

	/**
	 * Pixel x of the cursor relative to sideMargin, as computed by drawText.
	 */
	private int cursorX = 0;

	/**
	 * Pixel y of the cursor, equal to line * lineHeight + 22, where line is measured from the top
	 * of the view.
	 */
	private int cursorY = 0;

	/**
	 * Cycles 0..9 once per compose frame. The cursor is drawn for values 0 to 4 and erased at 5.
	 */
	private int blinkCounter = 0;

	/**
	 * For example, a height of 208 gives (208 - 40) / 18 - 2 = 9 - 2 = 7 lines.
	 */
	private int visibleLines;

	/**
	 * While false, drawComposeScreen only blinks the cursor. drawText clears it once the cursor
	 * line is inside the view.
	 */
	private boolean needsRepaint = true;

	private Font textFont;

	private Font smallFont;

	// ky tu ung voi cac button
	private String[] keyMap = { " 0", ".,?!" + quoteChar + "1-()@/:*+<=>;_$%&",
			"abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

	// Trang thai man hinh
	public int screenState = 0;
	/**
	 * Cells are 17 px with a 1 px gap, so picker steps and smiley sprite offsets use 18 px.
	 */
	private int cellHeight = 17;
	private int cellWidth = 17;
	/**
	 * 7 columns by 9 rows gives 63 cells. A code is row * 7 + col, so the largest is 8 * 7 + 6 =
	 * 62, which fits the 6 bits used when sending.
	 */
	private int gridCols = 7;
	private int gridRows = 9;
	/**
	 * Recomputed on every paint from the canvas size.
	 */
	private int visibleCols = 0;
	private int visibleRows = 0;
	// vi tri o dang ghi
	private int selCol = 0;
	/**
	 * Selected picker cell. Together with selCol it gives the inserted code.
	 */
	private int selRow = 0;

	/**
	 * First picker column and row shown. The key handlers keep the selection inside the visible
	 * window.
	 */
	private int scrollCol = 0;
	private int scrollRow = 0;
	/**
	 * Number of valid entries in smileyCodes and smileyPositions. Each one adds 6 to usedUnits.
	 */
	private int smileyCount = 0;

	// so smiley toi da
	private int maxSmileys = 63;
	/**
	 * Picture code of each placeholder, in text order. The extra slot lets the delete shift loop
	 * read index j + 1 up to maxSmileys.
	 */
	private int[] smileyCodes;
	/**
	 * Index in message of each placeholder, kept ascending and parallel to smileyCodes. drawText
	 * rewrites it from the layout on every full draw.
	 */
	private int[] smileyPositions;
	/**
	 * Menu lengths used to wrap menuIndex around.
	 */
	private int mainMenuSize = mainMenuItems.length;
	private int subMenuSize = inputMenuItems.length;
	/**
	 * Incremented once per phone-entry frame. The cursor shows while animTick / 5 is even, so it
	 * is on for 5 frames and off for 5.
	 */
	public int animTick = 0;
	/**
	 * Starts as "09", the prefix of one accepted number form. A reply replaces it with the
	 * sender's number.
	 */
	public String phoneNumber = "09";
	/**
	 * Insertion index in phoneNumber, from 0 to its length.
	 */
	public int phoneCursor = phoneNumber.length();
	// for send messages
	private BinarySmsSender sender;
	/**
	 * True while the screen only views a received message. Arrows then scroll, and OK starts a
	 * reply, which clears the flag.
	 */
	private boolean isReplyMode = false;
	/**
	 * Number of the viewed message, copied into phoneNumber when replying.
	 */
	private String originalNumber = "";
	/**
	 * Contact name for originalNumber, shown as the viewer's title.
	 */
	private String senderName = "";
	// huong cuon (1 len, 2 xuong)
	private int scrollDir = 0;
	/**
	 * Cursor x saved when up or down is pressed. drawText steps cursorPos until the cursor reaches
	 * targetY at or past this column.
	 */
	private int lastX = 0;
	private int targetY = 0;
	// bien kiem tra lan dau gui de load hinh gui
	private boolean firstSend = true;
	/**
	 * Frames drawn since the send started. The animation ends once this reaches sendDuration.
	 */
	private int sendProgress = 0;
	/**
	 * Cumulative frame thresholds within one 40-frame cycle: frame 0 below 10, frame 1 below 20,
	 * frame 2 below 25, frame 3 below 30 and frame 4 below 40.
	 */
	private int[] animFrames = { 10, 20, 25, 30, 40 };
	/**
	 * 40 * 3 = 120 frames, or three passes through the animation.
	 */
	private int sendDuration = animFrames[4] * 3;
	// dang cho xac nhan thoat
	private boolean exitRequested = false;

	// kiem tra tin da luu que chua

	private boolean isSavedMessage = false;

	// kiem tra tin moi hay la tin nhap lai

	private boolean isNewMessage = true;

	/**
	 * Contact name looked up for the destination, printed under the animation.
	 */
	private String sentNumber = "";

	/**
	 * Started when the user agrees to activate more messages from the send screen.
	 */
	private SmsSender activation;

	/**
	 * Counts activation frames up to 90. Keys close the screen once it reaches 30.
	 */
	private int activationProgress = 0;

	/**
	 * Opens an empty new draft with the default number "09" and a random tune.
	 */
	public SmsComposeCanvas(MainCanvas mainCanvas) {
		super(mainCanvas.getWidth(), mainCanvas.getHeight());
		canvas = mainCanvas;

		textFont = MainCanvas.plainFont;
		smallFont = MainCanvas.plainFont;

		// paint recomputes all three values from the canvas size on every frame, so paint's
		// formulas are the ones that take effect.
		visibleLines = (height - 40) / lineHeight - 2;
		visibleCols = (width - 2 * sideMargin) / cellWidth - 1;
		visibleRows = (height - 2 * topMargin) / cellHeight - 1;
		smileyCodes = new int[maxSmileys + 1];
		smileyPositions = new int[maxSmileys + 1];

		lineStarts = new int[20];
		message = "";
		textLength = message.length();
		wordStarts = new int[maxChars / 2];
		wordEnds = new int[maxChars / 2];
		// Sets wordCount to 0 and usedUnits to 0 for the empty message before the first paint.
		updateWordLayout();

		// A load failure only prints a message, which leaves the image null for later drawImage
		// calls.
		try {
			smileyImage = Image.createImage("/smiley.png");
			statusImage = Image.createImage("/messstatus.png");

		} catch (Exception e) {
			System.out.println("Can not load the Image!");
		}
		random = new Random();
		// Random.nextInt() can be negative, and Java's % keeps the sign, so the result lies in
		// -15..15 and the negation maps it into 0..15.
		soundIndex = random.nextInt() % 16;
		if (soundIndex < 0) {
			soundIndex *= -1;
		}
		MessageStore.playSound(soundIndex);
		// ready tells the base class that this screen may be drawn. release clears it.
		ready = true;

	}

	/**
	 * Opens a stored message. isReply true shows it read-only with scrolling, and isReply false
	 * reopens it as an editable draft.
	 */
	public SmsComposeCanvas(MainCanvas mainCanvas, Message msg, boolean isReply) {
		super(mainCanvas.getWidth(), mainCanvas.getHeight());
		canvas = mainCanvas;
		textFont = MainCanvas.plainFont;
		smallFont = MainCanvas.plainFont;
		visibleLines = (height - 40) / lineHeight - 2;
		visibleCols = width / cellWidth - 1;
		visibleRows = height / cellHeight - 1;
		smileyCodes = new int[maxSmileys + 1];
		// smileyCodes is copied from the message, but smileyPositions stays zero until drawText
		// fills it from the placeholders in the text. The copy needs msg.smileyCodes.length to be
		// at most maxSmileys + 1.
		smileyCount = msg.smileyCount;
		// lay smiley codes
		for (int i = 0; i < msg.smileyCodes.length; i++) {
			smileyCodes[i] = msg.smileyCodes[i];
		}
		// lay text
		smileyPositions = new int[maxSmileys + 1];
		lineStarts = new int[20];
		message = msg.text;
		textLength = message.length();
		wordStarts = new int[maxChars / 2];
		wordEnds = new int[maxChars / 2];
		isReplyMode = isReply;
		// Marks the draft as opened from storage, so confirming exit calls closeMessage instead of
		// backFromCompose.
		isSavedMessage = true;
		if (isReplyMode) {
			// lay so nguoi gui
			originalNumber = msg.number;

			// The sender's name becomes the viewer title in drawComposeScreen.
			senderName = MessageStore.findNameByNumber(originalNumber);
		}
		soundIndex = msg.soundIndex;
		imageIndex = msg.imageIndex;

		try {
			smileyImage = Image.createImage("/smiley.png");
			statusImage = Image.createImage("/messstatus.png");

		} catch (Exception e) {
			System.out.println("Can not load the Image!");
		}
		MessageStore.playSound(soundIndex);
		ready = true;
	}

	/**
	 * Dispatches on screenState. The menus and the phone dialog are drawn over the compose screen,
	 * which draws fully only when needsRepaint is set.
	 */
	public final void paint(Graphics g) {
		height = canvas.getHeight();
		width = canvas.getWidth();
		visibleLines = (height - 40) / lineHeight - 2;
		visibleCols = width / cellWidth - 1;
		visibleRows = height / cellHeight - 1;

		g.setFont(textFont);
		if (screenState == 0) {
			drawComposeScreen(g);
		} else if (screenState == 1) {
			drawSmileyPicker(g);
		} else if (screenState == 2) {
			drawComposeScreen(g);
			// The label shows soundIndex + 1, so the user sees 1..16.
			mainMenuItems[1] = "Nhac nen " + (soundIndex + 1);
			drawMenu(g, mainMenuItems, 0);
		} else if (screenState == 3) {
			drawComposeScreen(g);
			drawMenu(g, inputMenuItems, 1);
		} else if (screenState == 4) {
			drawComposeScreen(g);
			drawPhoneInput(g);
		} else if (screenState == 5) {

			// lua chon tra loi xoa khi trong tin nhan
			drawMenu(g, replyDeleteOptions, 0);

		} else if (screenState == 6) {
			drawSendingScreen(g);

		} else if (screenState == 7) {

			// kich hoat
			g.setFont(MainCanvas.smallBoldFont);
			// The dialog is width * 150 / 176 wide, so a 176 px screen gives a 150 px dialog. The
			// white box drawn first is 2 px larger on every side and forms the border.
			int dialogHeight = g.getFont().getHeight() + 75;
			int dialogWidth = width * 150 / 176;

			g.setClip(0, 0, width, height);
			g.setColor(16777215);
			drawBox((width - dialogWidth) / 2 - 2, (height - dialogHeight) / 2 - 2, dialogWidth + 4, dialogHeight + 4,
					g);

			g.setColor(16724414);
			drawBox((width - dialogWidth) / 2, (height - dialogHeight) / 2, dialogWidth, dialogHeight, g);

			// Advances once per frame and stops at 90. keyPress accepts a close key from frame 30.
			if (activationProgress < 90) {
				activationProgress++;
			}
			g.setClip(0, 0, width, height);
			g.setColor(16777215);
			// The text depends on MessageStore.sendFailed and on whether 90 frames have passed, so
			// a failure shows "Khong the kich hoat!" at any point.
			if (activationProgress < 90 && !MessageStore.sendFailed) {
				g.drawString("dang kich hoat...", width / 2, height / 2 - 5, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, "", "", "KICH HOAT");
			} else if (activationProgress >= 90 && !MessageStore.sendFailed) {
				g.drawString("Da kich hoat xong", width / 2, height / 2 - 10, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Hay gui lai tin nhan", width / 2, height / 2 + 10, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, "Dong y", "", "KICH HOAT");
			} else {
				g.drawString("Khong the kich hoat!", width / 2, height / 2 - 5, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, "Tro lai", "", "KICH HOAT");
			}

		}

	}

	/**
	 * screenState 5 has no key branch here.
	 */
	public final void keyPress(int keyCode) {
		if (screenState == 0) {

			handleInputKey(keyCode);

		} else if (screenState == 1) {
			handleSmileyKey(keyCode);
		} else if (screenState == 2) {
			handleSettingsKey(keyCode);
		} else if (screenState == 3) {
			handleMenuKey(keyCode);
		} else if (screenState == 4) {
			handleEditKey(keyCode);
		} else if (screenState == 6) {
			// man hinh gui tin

			if ((keyCode == -5 || keyCode == -6 || keyCode == -11) && (sendProgress >= sendDuration || MessageStore.notSent)) {
				// quay lai man hinh soan tin

				if (!(MessageStore.remaining <= 0 && MessageStore.notSent) || keyCode == -11) {
					sendingImage = null;
					MessageStore.notSent = false;
					System.gc();
					needsRepaint = true;
					screenState = 0;

				} else {

					// het tin nhan, kich hoat them

					activation = new SmsSender();
					activation.startSending();
					needsRepaint = true;
					screenState = 7;
					activationProgress = 0;

					sendingImage = null;
					MessageStore.notSent = false;
					System.gc();

				}
			} else if (MessageStore.remaining <= 0 && MessageStore.notSent
					&& (keyCode == -7 || keyCode == -11)) {
				needsRepaint = true;
				screenState = 0;
				sendingImage = null;
				MessageStore.notSent = false;
				System.gc();

			}

		} else if (screenState == 7) {
			// Frames 0 to 29 of activation ignore keys.
			if (activationProgress >= 30) {
				sendingImage = null;
				MessageStore.notSent = false;
				System.gc();
				needsRepaint = true;
				screenState = 0;
			}

		}

	}

	/**
	 * Accepts "+849" followed by 8 more characters (12 in total), "09" followed by 8 (10 in
	 * total), or anything starting with "555". For example, "0912345678" passes and "091234567"
	 * does not.
	 */
	private boolean isValidNumber() {

		if (phoneNumber.startsWith("+849") && phoneNumber.length() == 12) {

			return true;
		}
		if (phoneNumber.startsWith("09") && phoneNumber.length() == 10) {

			return true;
		}

		if (phoneNumber.startsWith("555")) {

			return true;
		}

		return false;

	}

	/**
	 * Edits phoneNumber at phoneCursor. Only digits and '+' can be inserted, and the length is
	 * capped at 12, the length of the longest accepted form.
	 */
	private void handleEditKey(int keyCode) {
		switch (keyCode) {

		case -3:
		case -1:
			// lui sang trai
			phoneCursor--;
			if (phoneCursor < 0) {
				phoneCursor = phoneNumber.length();
			}
			break;
		case -4:
		case -2:
			// sang phai
			phoneCursor++;
			if (phoneCursor > phoneNumber.length()) {
				phoneCursor = 0;
			}
			break;

		// OK or left soft key sends if the number is valid. Either way the send screen opens with
		// firstSend set, so its first frame loads the animation image.
		case -5:
		case -6:

			// xem so nhap vao co la dang phone number khong

			if (isValidNumber()) {
				// With no messages remaining nothing is sent. Setting notSent makes the send screen
				// show the out-of-messages state.
				if (MessageStore.remaining == 0) {
					MessageStore.notSent = true;

					screenState = 6;

					firstSend = true;
					sendProgress = 0;
				}

				else {
					sendMessage();

					screenState = 6;

					firstSend = true;
					sendProgress = 0;
					sentNumber = MessageStore.findNameByNumber(phoneNumber);

				}

			} else {
				// An invalid number raises MainCanvas dialog 3 and stays in number entry.
				canvas.dialogType = 3;

				canvas.showingDialog = true;
			}
			break;

		// The star and pound keys both insert '+' at the cursor.
		case 35:
		case 42:
			// neu so ky tu < 12
			if (phoneNumber.length() < 12) {
				phoneNumber = phoneNumber.substring(0, phoneCursor) + "+" + phoneNumber.substring(phoneCursor, phoneNumber.length());
				phoneCursor++;

			} else {
				return;
			}
			break;
		// Deletes the character before the cursor. With an empty number it backs out: to the input
		// menu for a new message, or to the composer for a reply, whose number came from the
		// sender.
		case -8:

			// xoa ky tu
			if (phoneCursor > 0) {

				phoneNumber = phoneNumber.substring(0, phoneCursor - 1) + phoneNumber.substring(phoneCursor, phoneNumber.length());
				phoneCursor--;
			} else {
				if (phoneNumber.length() == 0) {
					if (isNewMessage) {
						screenState = 3;
					} else {
						screenState = 0;
						needsRepaint = true;
					}
					return;

				}
			}
			break;
		// Like the clear key, except that the empty check comes first. With the cursor at 0 and a
		// non-empty number, nothing changes.
		case -7:
			// xoa ky tu
			if (phoneNumber.length() == 0) {
				if (isNewMessage) {
					screenState = 3;
				} else {
					screenState = 0;
					needsRepaint = true;
				}
				return;

			}
			if (phoneCursor > 0) {
				phoneNumber = phoneNumber.substring(0, phoneCursor - 1) + phoneNumber.substring(phoneCursor, phoneNumber.length());
				phoneCursor--;
			}
			break;
		case -11:
			// RSK
			screenState = 0;
			needsRepaint = true;
			return;
		default:
			// Key codes 48 to 57 are the digit keys, so keyCode - 48 is the digit, and string
			// concatenation writes it as text; key 55 inserts "7".
			if ((keyCode > 47 && keyCode < 58) && phoneNumber.length() < 12) {
				// int gia tri, chuyen sang string
				phoneNumber = phoneNumber.substring(0, phoneCursor) + (keyCode - 48)
						+ phoneNumber.substring(phoneCursor, phoneNumber.length());
				phoneCursor++;

			}
			break;
		}

	}

	/**
	 * Moves through inputMenuItems with wraparound. Any key that is not handled returns to the
	 * composer.
	 */
	private void handleMenuKey(int keyCode) {
		switch (keyCode) {

		case -3:
		case -1:
			// len
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = subMenuSize - 1;
			}
			return;
		case -4:
		case -2:
			// xuong
			menuIndex++;
			if (menuIndex == subMenuSize) {
				menuIndex = 0;
			}
			return;
		case -5:
		case -6:
			if (menuIndex == 0) {// nhap so
				// chuyen sang man hinh nhap phone number
				screenState = 4;
				animTick = 0;
				needsRepaint = true;

			} else if (menuIndex == 1) {
				// tra danh ba

				canvas.openContactPicker();
			}
			return;
		// Right soft key goes back to the options menu, not to the composer.
		case -7:
			// RSK
			menuIndex = 0;
			screenState = 2;
			return;
		default:
			screenState = 0;
			break;

		}
		// Reached only from the default branch, because every other case returns first.
		needsRepaint = true;

	}

	/**
	 * Drives the options menu (state 2). Left and right change the tune only while item 1 is
	 * selected.
	 */
	private void handleSettingsKey(int keyCode) {
		switch (keyCode) {

		case -3:
			if (menuIndex == 1) {
				// nhac nen truoc
				soundIndex = (soundIndex + 16 - 1) % 16;
				MessageStore.playSound(soundIndex);
			}

			return;
		case -4:
			if (menuIndex == 1) {
				// nhac nen sau
				soundIndex = (soundIndex + 1) % 16;
				MessageStore.playSound(soundIndex);
			}
			return;
		case -1:
			// len
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = mainMenuSize - 1;
			}
			return;
		case -2:
			// xuong
			menuIndex++;
			if (menuIndex == mainMenuSize) {
				menuIndex = 0;
			}
			return;
		case -5:
		case -6:
			// nhan Load, hoac nhan OK
			if (menuIndex == 0) {// nhap so

				// A new message first picks how to enter the number (state 3). A reply already
				// holds the sender's number, so it goes straight to number entry.
				if (isNewMessage) {

					menuIndex = 0;
					this.menuTop = 0;
					screenState = 3;
					needsRepaint = true;
					phoneCursor = phoneNumber.length();

				}
				else {

					// tra loi
					// chuyen sang man hinh nhap phone number
					screenState = 4;
					animTick = 0;
					needsRepaint = true;
				}
			}

			else if (menuIndex == 1) {
				soundIndex = (soundIndex + 1) % 16;
				MessageStore.playSound(soundIndex);

			} else if (menuIndex == 2) {
				// for save messages
				// format: 0| |timeStamp|soundIndex|imageIndex|smileyCount|smileyCodes|message|
				String text = "0| |";
				text += MessageStore.currentTimestamp() + "|";
				text += soundIndex + "|";
				text += imageIndex + "|";

				text += smileyCount + "|";
				for (int i = 0; i < smileyCount; i++) {
					if (smileyCodes[i] < 10) {

						text += "0";

					}
					text += smileyCodes[i];
				}
				// for messages

				text += "|" + message + "|";
				MessageStore.saveDraft(text);

				screenState = 0;
				needsRepaint = true;
			}

			else if (menuIndex == 3) {
				// xoa het
				message = "";
				cursorPos = 0;

				scrollOffset = 0;
				screenState = 0;
				needsRepaint = true;
				smileyCount = 0;

			} else if (menuIndex == 4) {
				// thoat hay khong thi thoat
				canvas.showingDialog = true;
				canvas.dialogType = 7;
				screenState = 0;
				needsRepaint = true;
				exitRequested = true;

			}

			return;
		default:
			screenState = 0;
			break;
		}
		needsRepaint = true;
	}

	/**
	 * On OK it inserts a placeholder for the selected cell and returns to the composer. Arrows
	 * move the selection with wraparound and keep it inside the visible window.
	 */
	private void handleSmileyKey(int keyCode) {
		switch (keyCode) {
		// nhan Load, hoac nhan OK
		case -5:
		case -6:
			if (smileyCount < maxSmileys) {
				// The apostrophe marks the smiley's place in the text. keyMap has no apostrophe,
				// so typed text cannot produce one.
				message = message.substring(0, cursorPos) + "'" + message.substring(cursorPos, message.length());
				textLength = message.length();
				// For example, row 2, column 3 gives code 2 * 7 + 3 = 17.
				smileyCodes[smileyCount] = selRow * gridCols + selCol;
				smileyPositions[smileyCount] = cursorPos;
				// An insertion step moves the new entry left while its position is at or before
				// the previous one, so both arrays stay in text order. Later positions are not
				// shifted here; drawText rewrites them on the next full draw.
				for (int i = smileyCount; i > 0 && smileyPositions[i] <= smileyPositions[i - 1]; i--) {
					int tempPos = smileyPositions[i];
					smileyPositions[i] = smileyPositions[i - 1];
					smileyPositions[i - 1] = tempPos;
					int temp = smileyCodes[i];
					smileyCodes[i] = smileyCodes[i - 1];
					smileyCodes[i - 1] = temp;
				}
				cursorPos++;
				smileyCount++;
			}

			break;

		case -1:
			selRow--;
			if (selRow < 0) {
				selRow = gridRows - 1;
			}
			// These loops scroll just enough to keep selRow inside scrollRow .. scrollRow +
			// visibleRows - 1, including after wrapping to the other edge.
			while (selRow < scrollRow) {
				scrollRow--;
			}
			while (selRow >= scrollRow + visibleRows) {
				scrollRow++;
			}
			return;
		case -2:
			selRow++;
			if (selRow == gridRows) {
				selRow = 0;
			}
			while (selRow >= scrollRow + visibleRows) {
				scrollRow++;
			}
			while (selRow < scrollRow) {
				scrollRow--;
			}
			return;

		case -3:

			selCol--;

			if (selCol < 0) {
				selCol = gridCols - 1;
			}

			while (selCol < scrollCol) {
				scrollCol--;
			}
			while (selCol >= scrollCol + visibleCols) {
				scrollCol++;
			}

			return;

		case -4:

			selCol++;

			if (selCol == gridCols) {
				selCol = 0;
			}

			while (selCol >= scrollCol + visibleCols) {
				scrollCol++;
			}

			while (selCol < scrollCol) {
				scrollCol--;
			}

			return;

		default:
			break;

		}
		// Reached by OK and by unhandled keys, both of which return to the composer.
		needsRepaint = true;
		screenState = 0;
	}

	/**
	 * In viewer mode it scrolls, closes or starts a reply. Otherwise it edits message at cursorPos
	 * with multi-tap entry, arrow movement, deletion that also removes smiley entries, and the
	 * menu and exit keys.
	 */
	private void handleInputKey(int keyCode) {
		if (isReplyMode) {

			needsRepaint = true;
			switch (keyCode) {
			case -4:
			case -2:

				scrollOffset++;

				// Limits scrolling so that the last line plus two spare lines stay in view.
				if (scrollOffset + visibleLines > lineCount + 2) {
					scrollOffset = lineCount - visibleLines + 2;
				}
				System.out.println("down down!");
				break;

			case -3:
			case -1:

				scrollOffset--;

				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				System.out.println("up up!");
				break;

			case -7:
			case -11:
				// RSK
				canvas.closeMessage();

				break;

			case -5:
			case -6:
				// tra loi, chuyen sang SMS compose voi phone number

				// dat lai bien

				isNewMessage = false;

				// Clears the draft for a reply. isNewMessage false makes the menu's send item skip
				// the input menu, and phoneNumber takes the sender's number.
				smileyCodes = new int[maxSmileys + 1];
				smileyCount = 0;

				smileyCodes = new int[maxSmileys + 1];
				smileyPositions = new int[maxSmileys + 1];

				lineStarts = new int[20];
				message = "";
				textLength = message.length();
				wordStarts = new int[maxChars / 2];
				wordEnds = new int[maxChars / 2];
				isReplyMode = true;
				imageIndex = 0;
				screenState = 0;
				needsRepaint = true;

				isReplyMode = false;
				phoneNumber = originalNumber;
				menuIndex = 0;
				phoneCursor = phoneNumber.length();
				break;

			}
			return;

		} else {
			// Digits and the pound key type text only while usage is under maxUnits. Pound is
			// treated as key 0, so it cycles through " 0".
			if (usedUnits < maxUnits
					&& ((keyCode > 47 && keyCode < 58) || keyCode == 35)) {
				if (keyCode == 35) {
					keyCode = 48;
				}
				// for integer key
				if (!multiTapActive) {
					tapIndex = 0;

					currentChar = keyMap[keyCode - 48].charAt(0);
					message = message.substring(0, cursorPos) + currentChar + message.substring(cursorPos, textLength);

					multiTapActive = true;
					pressTimer = 0;
					lastKey = keyCode;
					cursorPos++;

				} else if (lastKey == keyCode) {
					// tang ky tu
					tapIndex++;
					if (tapIndex == keyMap[keyCode - 48].length()) {
						tapIndex = 0;
					}
					currentChar = keyMap[keyCode - 48].charAt(tapIndex);
					message = message.substring(0, cursorPos - 1) + currentChar + message.substring(cursorPos, textLength);

					pressTimer = 0;

				} else {
					multiTapActive = true;
					currentChar = keyMap[keyCode - 48].charAt(0);
					message = message.substring(0, cursorPos) + currentChar + message.substring(cursorPos, textLength);

					pressTimer = 0;
					tapIndex = 0;
					lastKey = keyCode;
					cursorPos++;
				}
				needsRepaint = true;
			} else if (keyCode < 0 && keyCode > -5) {
				if (multiTapActive) {
					needsRepaint = true;
					multiTapActive = false;

					lastKey = 0;
					pressTimer = 0;
				} else {
					needsRepaint = true;
					multiTapActive = false;

					lastKey = 0;
					pressTimer = 0;

					switch (keyCode) {
					// Moving left from position 0 wraps to the end and scrolls to the last page.
					case -3:
						// left
						cursorPos--;
						if (cursorPos < 0) {
							cursorPos = textLength;
							scrollOffset = lineCount - visibleLines;
							if (scrollOffset < 0) {
								scrollOffset = 0;
							}

						}
						break;
					case -4:
						// right

						cursorPos++;
						if (cursorPos > textLength) {
							cursorPos = 0;
							scrollOffset = 0;

						}

						break;

					// Within 12 characters of the end the cursor jumps to the end. Otherwise it
					// jumps about 10 characters ahead, and drawText then steps 2 characters per
					// frame until the cursor reaches the next line at or past the old x.
					case -2:
						// down
						System.out.println("lenghtMess: " + textLength);
						if (cursorPos >= textLength - 12) {
							cursorPos = textLength;
						} else {
							if (scrollOffset + visibleLines < lineCount) {
								// 22 + (visibleLines - 1) * lineHeight is cursorY on the last
								// visible line, so the view scrolls one line before the cursor
								// moves below it.
								if (cursorY == 22 + (visibleLines - 1) * lineHeight) {

									scrollOffset += 1;
									cursorY -= lineHeight;
									System.out.println("Roi vao truong hop bien duoi!");

								}

							}
							lastX = cursorX;
							targetY = cursorY + lineHeight;
							scrollDir = 2;
						}
						if (textLength > 10) {
							cursorPos += 10;

							if (cursorPos > textLength) {
								cursorPos = textLength;
							}
						}

						break;

					case -1:
						// up

						if (cursorPos < 13) {
							cursorPos = 0;

						} else {
							if (scrollOffset > 0) {
								// A cursorY of 22 is the top visible line, so the view scrolls up
								// one line first.
								if (cursorY == 22) {

									scrollOffset -= 1;
									System.out.println("Roi vao truong hop bien tren!");
									cursorY += lineHeight;

								}

							}
							lastX = cursorX;
							targetY = cursorY - lineHeight;
							cursorPos -= 10;
							scrollDir = 1;
						}
						break;

					}

				}
			} else if (keyCode == -8) {

				needsRepaint = true;
				multiTapActive = false;

				lastKey = 0;
				pressTimer = 0;

				// Deletes the character before the cursor. If it is a placeholder, the smiley
				// entry at that position is removed and later entries shift down, so codes stay in
				// text order.
				if (cursorPos > 0 && textLength > 0) {

					if (message.charAt(cursorPos - 1) == "'".charAt(0)) {

						for (int i = 0; i < smileyCount; i++) {

							if (smileyPositions[i] == cursorPos - 1) {
								for (int j = i; j < smileyPositions.length - 1; j++) {

									smileyPositions[j] = smileyPositions[j + 1];
									smileyCodes[j] = smileyCodes[j + 1];

								}
								smileyCount--;
								break;
							}

						}

					}

					message = message.substring(0, cursorPos - 1) + message.substring(cursorPos, textLength);

					cursorPos--;
					needsRepaint = true;
				}

			} else if (keyCode == 42) {
				if (multiTapActive) {
					needsRepaint = true;
					multiTapActive = false;

					lastKey = 0;
					pressTimer = 0;
				}

				screenState = 1;
				selCol = 0;
				selRow = 0;
				scrollCol = 0;
				scrollRow = 0;
			}

			else if (keyCode == -5 || keyCode == -6) {

				// OK opens the options menu, unless the exit dialog was raised, in which case it
				// leaves the composer.
				if (!exitRequested) {

					screenState = 2;
					menuIndex = 0;
					this.menuTop = 0;

				} else {

					if (!isSavedMessage) {
						canvas.backFromCompose();
					} else {
						canvas.closeMessage();

					}

				}

			}

			else if (keyCode == -11) {
				if (!canvas.showingDialog) {
					canvas.showingDialog = true;
					canvas.dialogType = 7;
					exitRequested = true;

				} else {
					screenState = 0;
					needsRepaint = true;
					exitRequested = false;

				}

			} else if (keyCode == -7) {

				if (!canvas.showingDialog) {

					if (message.length() == 0) {

						canvas.showingDialog = true;
						canvas.dialogType = 7;
						exitRequested = true;

					}
					// RSK
					else {
						needsRepaint = true;
						multiTapActive = false;

						lastKey = 0;
						pressTimer = 0;

						if (cursorPos > 0 && textLength > 0) {

							if (message.charAt(cursorPos - 1) == "'".charAt(0)) {

								for (int i = 0; i < smileyCount; i++) {

									if (smileyPositions[i] == cursorPos - 1) {
										for (int j = i; j < smileyPositions.length - 1; j++) {

											smileyPositions[j] = smileyPositions[j + 1];
											smileyCodes[j] = smileyCodes[j + 1];

										}
										smileyCount--;
										break;
									}

								}

							}

							message = message.substring(0, cursorPos - 1) + message.substring(cursorPos, textLength);

							cursorPos--;
							needsRepaint = true;
						}
					}
				} else {

					screenState = 0;
					needsRepaint = true;

					exitRequested = false;

				}

			}
			// update layout
			textLength = message.length();
		}
	}

	/**
	 * Draws the number entry dialog, 60 px high and centered, over the composer. The cursor x is
	 * the pixel width of phoneNumber up to phoneCursor.
	 */
	private void drawPhoneInput(Graphics g) {

		int dialogWidth = width * 150 / 176;

		g.setClip(0, 0, width, height);
		g.setFont(smallFont);

		g.setColor(16777215);

		drawBox((width - dialogWidth) / 2 - 2, (height - 60) / 2 - 2, dialogWidth + 4, 64, g);
		g.setColor(16724414);
		drawBox((width - dialogWidth) / 2, (height - 60) / 2, dialogWidth, 60, g);

		// frame box

		g.setColor(255, 255, 255);
		g.fillRect((width - dialogWidth) / 2 + 4, (height - 60) / 2 + 25, dialogWidth - 8, 25);
		g.setColor(200, 200, 200);
		g.drawRect((width - dialogWidth) / 2 + 4, (height - 60) / 2 + 25, dialogWidth - 8, 25);

		g.setColor(16777215);
		g.drawString("Gui toi:", width / 2, (height - 60) / 2 + 5, Graphics.TOP | Graphics.HCENTER);

		animTick++;

		g.setColor(255, 100, 100);
		g.drawString(phoneNumber, (width - dialogWidth) / 2 + 6, (height - 60) / 2 + 27,
				Graphics.TOP | Graphics.LEFT);
		if (animTick / 5 % 2 == 0) {
			// neu bang so chan thi draw cursor
			g.setColor(255, 0, 0);
			g.fillRect((width - dialogWidth) / 2 + 6 + smallFont.substringWidth(phoneNumber, 0, phoneCursor),
					(height - 60) / 2 + 27, 1, 16);

		}
		// The soft key reads "Tro lai" (back) when the number is empty, because the delete keys
		// back out in that case.
		if (phoneNumber.length() == 0) {
			drawSoftKeys(g, "Gui", "Tro lai", "GUI DEN");
		} else {
			drawSoftKeys(g, "Gui", "Xoa", "GUI DEN");
		}

	}

	/**
	 * Called once per frame. It advances the multi-tap timeout and the cursor blink, and redraws
	 * the background, status line and text only when needsRepaint is set.
	 */
	private void drawComposeScreen(Graphics g) {

		if (multiTapActive) {

			// pressTimer counts frames since the last key press. At 20 frames the cycled character
			// is committed and needsRepaint forces a redraw.
			if (pressTimer < pressTimeout) {
				pressTimer += 1;
				if (pressTimer == pressTimeout) {
					multiTapActive = false;
					pressTimer = 0;
					needsRepaint = true;
					tapIndex = 0;

				}
			}
		}
		blinkCounter += 1;
		blinkCounter = blinkCounter % 10;
		// neu khong phai tra loi
		if (!isReplyMode) {

			// hien trang thai bat tat

			if (blinkCounter < 5 && !multiTapActive && screenState == 0) {

				g.setColor(255, 0, 0);
				g.fillRect(cursorX + sideMargin, cursorY + (topMargin - 20), 2, g.getFont().getHeight());
			} else if (blinkCounter == 5 && !multiTapActive) {
				g.setColor(255, 255, 255);
				g.fillRect(cursorX + sideMargin, cursorY + (topMargin - 20), 2, g.getFont().getHeight());
				needsRepaint = true;
			}

		}

		if (needsRepaint == true) {
			g.setClip(0, 0, width, height);
			g.setColor(16764159);
			g.fillRect(0, 0, width, height);
			// ve cac soc nen
			g.setColor(16638205);

			g.fillRect(0, 60, width, 20);
			g.fillRect(0, 40, width, 15);
			g.fillRect(0, 30, width, 7);

			g.fillRect(0, 24, width, 3);

			g.fillRect(0, 21, width, 1);

			// chi dan o duoi
			g.fillRect(0, height - 40, width, 10);
			// draw softkeys
			if (isReplyMode) {
				drawSoftKeys(g, "Tra loi", "Tro lai", senderName);
			} else {
				if (message.length() == 0) {
					drawSoftKeys(g, "Tuy chon", "Thoat", "");
				} else {
					drawSoftKeys(g, "Tuy chon", "Xoa", "");
				}

			}

			// draw status
			g.setFont(textFont);
			g.setColor(16777215);
			String usageStr;
			if (!isReplyMode) {

				// neu khong phai tra loi
				// ve dung luong su dung theo phan tram

				usageStr = String.valueOf(usedUnits * 10000 / maxUnits);

				if (usedUnits > 0) {
					// duoi 1% thi chi co 2 chu so
					if (usageStr.length() <= 2) {

						// Values of two digits get a "0." prefix, so 47 becomes "0.47%".
						usageStr = "0." + usageStr.substring(usageStr.length() - 2, usageStr.length()) + "%";

					} else {

						usageStr = usageStr.substring(0, usageStr.length() - 2) + "."
								+ usageStr.substring(usageStr.length() - 2, usageStr.length()) + "%";

					}
				} else {
					usageStr = "0%";
				}
				g.drawString(usageStr, sideMargin + 44, (topMargin - textFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

				// draw status bar

				g.setColor(16777215);
				g.drawString(message.length() + " ki tu", width - sideMargin, (topMargin - textFont.getHeight()) / 2,
						Graphics.TOP | Graphics.RIGHT);

			}

			// draw text

			updateWordLayout();
			drawText(g);

		}
	}

	/**
	 * Draws the send screen. It shows an animation for sendDuration frames followed by "Da gui",
	 * or a not-sent message whose wording depends on MessageStore.remaining.
	 */
	private void drawSendingScreen(Graphics g) {

		// The first frame only loads the image and draws nothing. Each later frame draws from it.
		if (firstSend) {

			try {
				sendingImage = Image.createImage("/sending.png");
			} catch (Exception ex) {
				System.out.println("Can not load the sending image");
			}
			firstSend = false;
			return;
		}
		if (MessageStore.notSent) {
			g.setClip(0, topMargin, width, height - 2 * topMargin);
			g.setColor(255, 255, 255);
			g.fillRect(0, topMargin, width, height - 2 * topMargin);
			g.setClip((width - 58) / 2, (height - 54) / 2, 58, 54);
			g.drawImage(sendingImage, (width - 58) / 2, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, topMargin, width, height - 2 * topMargin);
			if (MessageStore.remaining == 0) {
				// khong con tin nhan

				// thong bao
				g.setColor(0, 0, 255);

				g.drawString("Da dung het tin nhan!", width / 2, height / 2 + 15, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0, 0, 0);
				g.drawString("Kich hoat them?", width / 2, height / 2 + 35, Graphics.TOP | Graphics.HCENTER);

				g.setColor(16737380);
				g.drawString("Khong the gui tin!", width / 2, height / 2 - 40, Graphics.TOP | Graphics.HCENTER);

				drawSoftKeys(g, "Kich hoat", "Tro lai", "KICH HOAT");

			} else {

				g.setColor(16737380);
				g.drawString("Khong the gui tin!", width / 2, height / 2 + 30, Graphics.TOP | Graphics.HCENTER);

				drawSoftKeys(g, "Tro lai", " ", "GUI TIN");

			}

		} else {
			sendProgress++;
			// After sendDuration frames the last animation frame stays on screen with the sent
			// label.
			if (sendProgress >= sendDuration) {

				g.setClip(0, topMargin, width, height - 2 * topMargin);
				g.setColor(255, 255, 255);
				g.fillRect(0, topMargin, width, height - 2 * topMargin);
				g.setClip((width - 58) / 2, (height - 54) / 2, 58, 54);
				g.drawImage(sendingImage, (width - 58) / 2 - 232, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, topMargin, width, height - 2 * topMargin);
				g.setColor(0, 0, 255);
				g.drawString("Da gui", width / 2, height / 2 + 30, Graphics.TOP | Graphics.HCENTER);
				g.setColor(255, 100, 100);
				g.drawString(sentNumber, width / 2, height / 2 + 50, Graphics.TOP | Graphics.HCENTER);

				drawSoftKeys(g, "Tro lai", " ", "GUI TIN");

			} else {

				g.setClip(0, topMargin, width, height - 2 * topMargin);
				g.setColor(255, 255, 255);
				g.fillRect(0, topMargin, width, height - 2 * topMargin);
				g.setClip((width - 58) / 2, (height - 54) / 2, 58, 54);
				// sendProgress % 40 picks the frame. For example, 57 gives 17, which is below 20,
				// so the second frame is shown at offset -58.
				if (sendProgress % animFrames[4] < animFrames[0]) {
					g.drawImage(sendingImage, (width - 58) / 2, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);

				} else if (sendProgress % animFrames[4] < animFrames[1]) {
					g.drawImage(sendingImage, (width - 58) / 2 - 58, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);

				} else if (sendProgress % animFrames[4] < animFrames[2]) {
					g.drawImage(sendingImage, (width - 58) / 2 - 116, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);

				} else if (sendProgress % animFrames[4] < animFrames[3]) {

					g.drawImage(sendingImage, (width - 58) / 2 - 174, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);

				}

				else if (sendProgress % animFrames[4] < animFrames[4]) {
					g.drawImage(sendingImage, (width - 58) / 2 - 232, (height - 54) / 2, Graphics.TOP | Graphics.LEFT);

				}
				g.setClip(0, topMargin, width, height - 2 * topMargin);
				g.setColor(0, 0, 255);
				g.drawString(sendingText, width / 2, height / 2 + 30, Graphics.TOP | Graphics.HCENTER);
				g.setColor(255, 100, 100);
				g.drawString(sentNumber, width / 2, height / 2 + 50, Graphics.TOP | Graphics.HCENTER);

				drawSoftKeys(g, " ", " ", "GUI TIN");
			}
		}

	}

	/**
	 * Shifts the whole smiley sheet by the scroll position, so cell (scrollCol, scrollRow) sits at
	 * the top-left of the grid. The red frame is drawn at the selection's offset from that cell.
	 */
	private void drawSmileyPicker(Graphics g) {

		g.setClip(0, 0, width, height);
		g.setColor(16764159);

		g.setColor(16638205);
		g.fillRect(sideMargin + 2, topMargin + 1, (cellWidth + 1) * gridCols, (cellHeight + 1) * gridRows);

		g.setColor(0x00FFffff);
		g.drawRect(sideMargin + 2, topMargin + 1, (cellWidth + 1) * gridCols, (cellHeight + 1) * gridRows);
		g.drawImage(smileyImage, sideMargin + 2 - (cellWidth + 1) * scrollCol, topMargin + 1 - (cellHeight + 1) * scrollRow,
				Graphics.TOP | Graphics.LEFT);
		// highlight

		g.setColor(0xff0000);
		g.drawRect(sideMargin + 2 + (selCol - scrollCol) * (cellWidth + 1), topMargin + 1 + (selRow - scrollRow)
				* (cellHeight + 1), cellWidth + 1, cellHeight + 1);
		drawSoftKeys(g, "Chon", "Tro lai", "SMILEY");

	}

	/**
	 * Computes usedUnits and splits message into words. A word is a run of non-space characters,
	 * and each apostrophe forms a one-character word that also ends the word before it. For
	 * example, "hi 'yo" gives the words 0..1, 3..3 and 4..5.
	 */
	private void updateWordLayout() {

		textLength = message.length();
		boolean wordFound = false;
		int position = 0;

		// Only the first character is compared, so this stands for a single apostrophe.
		String SMILEY_CODE = "''''";

		// moi smiley tinh 6 bit, moi ky tu tinh theo do dai ma
		usedUnits = smileyCount * 6;

		for (int i = 0; i < textLength; i++) {
			int codeIndex = 0;
			// Stops at the first charTable match. A character not in charTable would run past the
			// end of charTable.
			while (charTable.charAt(codeIndex) != message.charAt(i)) {
				codeIndex += 1;
			}
			usedUnits = usedUnits + codeLengths[codeIndex];

			if (message.charAt(i) == SMILEY_CODE.charAt(0)) {

				// smiley ket thuc tu dang doc va la mot tu rieng

				if (wordFound) {
					wordEnds[position] = i - 1;
					position += 1;
					wordStarts[position] = i;
					wordEnds[position] = i;

					position += 1;
					wordFound = false;
				}

				// smiley dung rieng la mot tu

				else {
					wordStarts[position] = i;
					wordEnds[position] = i;
					position += 1;
				}
			} else if (!wordFound && message.charAt(i) != ' ') {
				wordFound = true;
				wordStarts[position] = i;
				// A one-character word at the end of the text is closed here, because no later
				// character will end it.
				if (i == textLength - 1) {
					wordFound = false;
					wordEnds[position] = i;
					position += 1;
				}
			} else if (wordFound && message.charAt(i) == ' ') {
				wordEnds[position] = i - 1;
				wordFound = false;
				position += 1;
			} else if (wordFound) {
				if (message.charAt(i) != ' ') {
					// A word that runs to the last character is closed here.
					if (i == textLength - 1) {

						wordEnds[position] = i;

						position += 1;
					}
				}
			}
		}

		wordCount = position;

		// vuot qua gioi han thi xoa ky tu vua nhap
		if (usedUnits > maxUnits) {
			needsRepaint = true;
			multiTapActive = false;

			lastKey = 0;
			pressTimer = 0;

			if (cursorPos > 0 && textLength > 0) {

				if (message.charAt(cursorPos - 1) == "'".charAt(0)) {

					for (int i = 0; i < smileyCount; i++) {

						if (smileyPositions[i] == cursorPos - 1) {
							for (int j = i; j < smileyPositions.length - 1; j++) {

								smileyPositions[j] = smileyPositions[j + 1];
								smileyCodes[j] = smileyCodes[j + 1];

							}
							smileyCount--;
							break;
						}

					}

				}

				message = message.substring(0, cursorPos - 1) + message.substring(cursorPos, textLength);

				cursorPos--;
				needsRepaint = true;
				// the shorter text is laid out again before drawText reads it
				updateWordLayout();
			}

		}

	}

	/**
	 * Wraps words at width - 1 - sideMargin and draws them. As a side effect it sets cursorX,
	 * cursorY, cursorLine, lineStarts and lineCount, which the key handlers read, so it must run
	 * after updateWordLayout.
	 */
	private void drawText(Graphics g) {

		// Text is clipped to the area inside the margins. Lines scrolled above the view get a
		// negative lineNumber and fall outside the clip.
		g.setClip(sideMargin, topMargin, width - 2 * sideMargin, height - 2 * topMargin);
		g.setColor(0, 0, 0);
		int lineNumber = 0 - scrollOffset;
		int lineStartIndex = 0;
		int cursorXpos = 0;

		int smileyIndex = 0;

		// tin nhan khong co tu nao
		if (cursorPos <= textLength && wordCount == 0) {

			int charWidth = textFont.substringWidth("  ", 0, 1);

			cursorXpos = textFont.substringWidth(message, 0, cursorPos % ((width - 1 - sideMargin) / charWidth));

			cursorY = ((cursorPos - cursorPos % ((width - 1 - sideMargin) / charWidth)) / ((width - 1 - sideMargin) / charWidth))
					* lineHeight + 22;
			cursorX = cursorXpos;
			cursorLine = 0;

		} else {

			// ve den het word 0
			cursorXpos = 1;
			// Characters before the first word are leading spaces. They are drawn one at a time
			// with wrapping.
			for (int i = 0; i < wordStarts[0]; i++) {

				if (cursorXpos + textFont.substringWidth(message, i, 1) > width - 1 - sideMargin) {

					lineNumber = lineNumber + 1;

					lineStartIndex = lineStartIndex + 1;
					cursorXpos = 1;

					lineStarts[lineStartIndex - 1] = i;
				}
				if (cursorPos == i) {

					cursorX = cursorXpos;
					// cursorY is line * lineHeight + 22. The blinking cursor is drawn at cursorY +
					// topMargin - 20, which is 2 px below the top of the text line.
					cursorY = lineNumber * lineHeight + 22;
					cursorLine = lineStartIndex;
				}

				g.drawString(String.valueOf(message.charAt(i)), cursorXpos + sideMargin, lineNumber * lineHeight + 0
						+ topMargin, Graphics.TOP | Graphics.LEFT);

				cursorXpos = cursorXpos + textFont.substringWidth(message, i, 1);

			}

			// ve tiep den word cuoi

			for (int i = 0; i < wordCount; i++) {

				String SMILEY_CODE = "''''";

				// Placeholder words take smiley images in order of appearance. smileyIndex counts
				// drawn smileys.
				if ((wordStarts[i] == wordEnds[i])
						&& (message.charAt(wordEnds[i]) == SMILEY_CODE.charAt(0) && smileyIndex < smileyCount)) {
					// neu la smiley
					if (cursorXpos + cellWidth > width - 1 - sideMargin) {
						lineNumber = lineNumber + 1;
						lineStartIndex += 1;
						cursorXpos = 1;

						lineStarts[lineStartIndex - 1] = wordStarts[i];
					}

					if (cursorPos == wordEnds[i] + 1) {
						cursorX = cursorXpos + cellWidth;
						cursorY = lineNumber * lineHeight + 22;
						cursorLine = lineStartIndex;
					} else {
						if (cursorPos == wordEnds[i]) {
							cursorX = cursorXpos;
							cursorY = lineNumber * lineHeight + 22;
							cursorLine = lineStartIndex;
						}

					}

					g.setClip(cursorXpos + sideMargin, lineNumber * lineHeight + 0 + topMargin + 0, cellWidth, cellHeight);

					// chi ve trong khoang 20~height-20

					if (lineNumber * lineHeight + 20 >= 20 && lineNumber * lineHeight + 20 + cellHeight < height - 20) {
						// Code c sits at column c % 7 and row c / 7, so the sheet is shifted left
						// by column * 18 and up by row * 18, plus 1 px for the cell border. For
						// example, code 17 shifts it by 54 and 36.
						g.drawImage(smileyImage, cursorXpos - smileyCodes[smileyIndex] % gridCols * (cellWidth + 1)
								- 1 + sideMargin, lineNumber * lineHeight + 0 + topMargin - ((smileyCodes[smileyIndex] - smileyCodes[smileyIndex]
																															% gridCols) / gridCols)
								* (cellHeight + 1) - 1, Graphics.TOP | Graphics.LEFT);

					}
					g.setClip(sideMargin, topMargin, width - 2 * sideMargin, height - 2 * topMargin);
					cursorXpos = cursorXpos + cellWidth;

					// Records where this smiley actually is, so that deletion can match it by
					// position.
					smileyPositions[smileyIndex] = wordStarts[i];
					smileyIndex = smileyIndex + 1;

				}
				// khong phai smiley
				else {

					// Words wider than a whole line are broken between characters. Narrower words
					// move to a new line as a unit.
					int wordWidth = textFont.substringWidth(message, wordStarts[i], wordEnds[i] - wordStarts[i] + 1);
					if (wordWidth > width - 1 - sideMargin) {

						// tu dai hon mot dong: xuong dong roi ve tung ky tu
						if (cursorXpos > 1) {
							lineNumber += 1;
							lineStartIndex += 1;
							cursorXpos = 1;

							lineStarts[lineStartIndex - 1] = wordStarts[i];
						}

						for (int j = wordStarts[i]; j <= wordEnds[i]; j++) {

							if (cursorXpos + textFont.substringWidth(message, j, 1) > width - 1 - sideMargin) {
								lineNumber = lineNumber + 1;
								lineStartIndex = lineStartIndex + 1;
								cursorXpos = 1;

								lineStarts[lineStartIndex - 1] = j;
							}

							if (cursorPos == j) {
								cursorX = cursorXpos;
								cursorY = lineNumber * lineHeight + 22;
								cursorLine = lineStartIndex;
							}

							// ve ky tu
							g.drawString(String.valueOf(message.charAt(j)), cursorXpos + sideMargin, lineNumber
									* lineHeight + 0 + topMargin, Graphics.TOP | Graphics.LEFT);
							// di chuyen xpos them

							cursorXpos = cursorXpos + textFont.substringWidth(message, j, 1);
						}
					} else {

						// textwrap
						// neu xpos ky tu+phan con lai cua word qua chieu ngang
						if ((cursorXpos + wordWidth) > width - 1 - sideMargin) {

							// xuong dong va ve ca tu o dau dong moi
							lineNumber = lineNumber + 1;
							lineStartIndex += 1;
							lineStarts[lineStartIndex - 1] = wordStarts[i];

							if (cursorPos >= wordStarts[i] && cursorPos <= wordEnds[i] + 1 && !multiTapActive) {
								cursorX = 1 + textFont.substringWidth(message, wordStarts[i], cursorPos - wordStarts[i]);
								cursorY = lineNumber * lineHeight + 22;
								cursorLine = lineStartIndex;
							}

							g.drawString(message.substring(wordStarts[i], wordEnds[i] + 1), 1 + sideMargin, lineNumber
									* lineHeight + 0 + topMargin, Graphics.TOP | Graphics.LEFT);
							cursorXpos = wordWidth;
						} else {
							if (cursorPos >= wordStarts[i] && cursorPos <= wordEnds[i] + 1 && !multiTapActive) {
								cursorX = cursorXpos + textFont.substringWidth(message, wordStarts[i], cursorPos - wordStarts[i]);
								cursorY = lineNumber * lineHeight + 22;

								cursorLine = lineStartIndex;

							}

							g.setColor(0, 0, 0);
							g.drawString(message.substring(wordStarts[i], wordEnds[i] + 1), cursorXpos + sideMargin,
									lineNumber * lineHeight + 0 + topMargin, Graphics.TOP | Graphics.LEFT);

							cursorXpos = cursorXpos + wordWidth;
						}
					}
				}

				// cac ky tu giua cac tu ve
				if (i < wordCount - 1) {
					// Spaces between two words are drawn one at a time, so they can wrap like
					// characters.
					for (int j = wordEnds[i] + 1; j < wordStarts[i + 1]; j++) {

						if (cursorXpos + textFont.substringWidth(message, j, 1) > width - 1 - sideMargin) {
							lineNumber = lineNumber + 1;
							lineStartIndex = lineStartIndex + 1;
							cursorXpos = 1;

							lineStarts[lineStartIndex - 1] = j;
						}
						if (cursorPos == j) {
							cursorX = cursorXpos;
							cursorY = lineNumber * lineHeight + 22;
							cursorLine = lineStartIndex;

						}

						g.drawString(String.valueOf(message.charAt(j)), cursorXpos + sideMargin, lineNumber * lineHeight + 0
								+ topMargin, Graphics.TOP | Graphics.LEFT);

						cursorXpos = cursorXpos + textFont.substringWidth(message, j, 1);

					}

				}
				// ve phan con lai sau word cuoi
				if (i == wordCount - 1) {
					// Trailing spaces after the last word are drawn the same way.
					for (int j = wordEnds[i] + 1; j < textLength; j++) {

						if (cursorXpos + textFont.substringWidth(message, j, 1) > width - 1 - sideMargin) {
							lineNumber = lineNumber + 1;
							lineStartIndex += 1;
							cursorXpos = 1;

							lineStarts[lineStartIndex - 1] = j;
						}
						if (cursorPos == j) {
							cursorX = cursorXpos;
							cursorY = lineNumber * lineHeight + 22;
							cursorLine = lineStartIndex;
						}

						g.drawString(String.valueOf(message.charAt(j)), cursorXpos + sideMargin, lineNumber * lineHeight + 0
								+ topMargin, Graphics.TOP | Graphics.LEFT);

						cursorXpos = cursorXpos + textFont.substringWidth(message, j, 1);
					}
				}
			}

			// o cuoi
			if (cursorPos >= textLength) {
				cursorX = cursorXpos;
				cursorY = lineNumber * lineHeight + 22;
				cursorLine = lineStartIndex;
			}

		}

		// lineStarts has 20 slots, one per line break.
		lineCount = lineStartIndex;

		if (!isReplyMode) {
			// Scrolls by at most one line per full draw. needsRepaint stays set until the cursor
			// line is in view, so later frames keep scrolling.
			if (cursorLine - scrollOffset > visibleLines) {
				// cursor duoi vung hien thi
				scrollOffset = scrollOffset + 1;

			} else if (cursorLine < scrollOffset) {
				scrollOffset = scrollOffset - 1;
			} else {
				needsRepaint = false;
			}
		}

		// Finishes an up move begun in handleInputKey. While the cursor is right of lastX or below
		// the target line, it steps back 2 characters per frame; if it lands above the target
		// line, it steps forward 2 and stops.
		if (scrollDir == 1) {

			// dang di len: dich cursor cho den dong dich
			if (cursorX > lastX || cursorY > targetY) {
				if (cursorY < targetY) {
					scrollDir = 0;
					cursorPos += 2;
				} else {
					cursorPos -= 2;
					if (cursorPos < 0) {

						cursorPos = 0;

						scrollDir = 0;
					}
				}

			} else {
				scrollDir = 0;
			}
			needsRepaint = true;

		}

		else if (scrollDir == 2) {
			// dang di xuong
			if (cursorX < lastX || cursorY != targetY) {
				if (cursorY > targetY) {
					scrollDir = 0;
					cursorPos -= 2;
				} else {
					cursorPos += 2;
					if (cursorPos > textLength) {
						cursorPos = textLength;
						scrollDir = 0;
					}
				}

			} else {
				scrollDir = 0;

			}
			needsRepaint = true;

		}

	}

	/**
	 * Packs the draft into bytes, most significant bit first: 4 bits of soundIndex, 4 bits of
	 * imageIndex, 6 bits of smileyCount, 6 bits per smiley code, then codeWords for every
	 * character. The result is padded with zeros to whole bytes and handed to BinarySmsSender with
	 * phoneNumber. Each field keeps only its low bits, so soundIndex and imageIndex must stay in
	 * 0..15 and the smiley count and codes in 0..63.
	 */
	private void sendMessage() {
		// ma hoa tin nhan thanh day bit roi dong goi thanh byte

		String bit = "";

		// 4 bit nhac nen
		for (int i = 4; i > 0; i--) {

			// Writes bit i-1 for i = 4..1, high bit first; for example soundIndex 5 gives "0101".
			bit += (soundIndex >> i - 1) & 0x01;
		}

		// 4 bit group
		for (int i = 4; i > 0; i--) {

			bit += (imageIndex >> i - 1) & 0x01;
		}

		// 6 bit so smiley
		for (int i = 6; i > 0; i--) {

			bit += (smileyCount >> i - 1) & 0x01;
		}
		for (int i = 0; i < smileyCount; i++) {
			int currentCode = smileyCodes[i];

			// 6 bit for smiley encoding
			for (int j = 6; j > 0; j--) {

				bit += (currentCode >> j - 1) & 0x01;

			}

		}

		// Add regular text

		String textBits = "";

		for (int i = 0; i < message.length(); i++) {

			int currentCodeIndex = 0;

			// Finds the character's index in charTable, which selects its code word.
			while (message.charAt(i) != charTable.charAt(currentCodeIndex) || currentCodeIndex > 59) {
				currentCodeIndex++;
			}
			textBits += codeWords[currentCodeIndex];

		}

		bit += textBits;

		System.out.println(bit);

		// Tong bit phai chia het cho 8
		int paddingBit = 8 - bit.length() % 8;
		for (int i = 0; i < paddingBit; i++) {
			bit += "0";

		}

		int[] weight = { 128, 64, 32, 16, 8, 4, 2, 1 };
		// chuyen moi 8 bit thanh 1 byte
		byte[] payload = new byte[bit.length() / 8];
		// Bit k of each 8-bit group adds weight[k], which is 128 >> k, so the first character of
		// the group is the high bit.
		for (int j = 0; j < bit.length() / 8; j++) {
			int temp = 0;
			for (int i = (j + 1) * 8 - 1; i >= j * 8; i--) {
				if (bit.charAt(i) == '1') {
					temp += weight[i - j * 8];
				}
			}
			// The cast wraps sums above 127 into the signed range, so 129 is stored as -127.
			payload[j] = (byte) temp;
		}

		sender = new BinarySmsSender(payload, phoneNumber);

		// Sending runs in the background. The send screen's animation runs on its own frame count,
		// and send failure reaches this class only through MessageStore flags.
		sender.sendInBackground();

	}

	/**
	 * Releases the images loaded in the constructors when MainCanvas leaves the composer.
	 */
	public final void release() {
		// Clearing ready tells the base class that this screen is no longer ready to draw.
		ready = false;
		smileyImage = null;
		statusImage = null;
		System.gc();
	}

}
