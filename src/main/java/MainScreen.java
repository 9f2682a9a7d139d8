/*
 * Draws the main menu and handles its keys, using one of three views chosen by activeScreen. View
 * 0 is a 2 by 3 grid of icons cut from a horizontal strip, with the selected entry's name in a
 * bar. View 1 is a two-item sound and vibrate settings list that toggles MessageStore flags. View
 * 2 shows the remaining and purchasable message counts and, on OK, sends an activation through
 * SmsSender. Layout sizes are computed once in the constructor from the canvas size. Menu choices
 * call MainCanvas navigation methods, which usually release this screen and build a new one.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScreen extends BaseCanvas
{
	/**
	 * The order matches both the icon strip and selectedItem, so index i uses the i-th 42 px
	 * slice.
	 */
	private static final String[] menuItems = {"Soan tin", "Hop thu den", "Tin da luu", "Danh ba", "Cau hinh", "Thong tin"};
	private static final String[] soundOptions = {"Am thanh", "Rung"};
	private static final String[] toggleLabels = {"Bat", "Tat", "Tro lai"};
	private int margin = 5;
	private int itemWidth;
	private int itemHeight;
	private int brickY;
	private MainCanvas canvas;
	private Image iconImage;
	private Image iconActive;
	private int imageRowCount;
	private int imageColumnCount;
	/**
	 * Ranges over 0 to 5: i/3 gives the grid row and i%3 the column.
	 */
	public int selectedItem = 0;
	private int barHeight;
	private int barOffset;
	private Font barFont;
	/**
	 * 0 is the icon grid, 1 the settings list, 2 the activation prompt; paint and keyPress branch
	 * on it.
	 */
	private int activeScreen = 0;
	private int allowedHeight;
	private int barlenght;
	private SmsSender activation;

	public MainScreen(MainCanvas mainCanvas)
	{
		super(mainCanvas.getWidth(), mainCanvas.getHeight());
		canvas = mainCanvas;
		try
		{
			iconImage = Image.createImage("/icons.png");
			iconActive = Image.createImage("/iconsactive.png");
			statusImage = Image.createImage("/messstatus.png");
		}
		catch (Exception e)
		{
			System.out.println("Can not create Image!");
		}
		// Ceiling division: a width of 176 gives 2 remainder 48, so 3 columns of 64 px tiles.
		imageColumnCount = width / 64;
		if (width % 64 > 0)
			imageColumnCount++;
		imageRowCount = height / 64;
		if (height % 64 > 0)
			imageRowCount++;
		itemWidth = width / 3;
		// For a 176 px width, itemWidth is 58 and margin is (176 - 116 - 42)/2 = 9, which centres
		// the icon block.
		margin = (width - 2 * itemWidth - 42) / 2;
		brickY = 10 + topMargin + 20 + (height - 2 * topMargin - 20 - 2 * itemWidth) / 2;
		// The division happens before the multiply, so the gap grows in steps of 5: a height of
		// 220 gives 60/30*5 = 10.
		itemHeight = (height - 160) / 30 * 5;
		barHeight = height / 8;
		barOffset = (brickY - topMargin - barHeight) / 2;
		barFont = MainCanvas.boldFont;
		// 35/320 of the height with a floor of 18: 320 gives 35, and 176 gives 19.
		allowedHeight = height * 35 / 320;
		if (allowedHeight < 18)
		{
			allowedHeight = 18;
		}
		barlenght = width * 150 / 176;
		ready = true;
	}

	private void drawBackground(Graphics g)
	{
		// draw the background
		g.setClip(sideMargin, topMargin, width - 2 * sideMargin, height - topMargin * 2);
		g.setColor(0xFFCCFF);
		g.fillRect(0, 0, width, height);
		g.setClip(0, 0, width, height);
		g.setColor(0xFFCCFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFDE0FD);
		g.fillRect(0, 60, width, 20);
		g.fillRect(0, 40, width, 15);
		g.fillRect(0, 30, width, 7);
		g.fillRect(0, 24, width, 3);
		g.fillRect(0, 21, width, 1);

		g.fillRect(0, height - (topMargin * 2), width, 10);

	}

	private void drawMenuItems(Graphics g)
	{
		// Each pass clips a 42 px window at the icon's grid position and shifts the strip left by
		// 42*i, so only slice i shows. The selected slice is drawn 1 px higher.
		for (int i = 0; i < 6; i++)
		{
			int y = (selectedItem == i ? 1 : 0);
			g.setClip(margin + (i % 3) * itemWidth, 0, 42, height);
			g.drawImage(iconImage, margin + (i % 3) * itemWidth - 42 * (i), brickY + (i / 3) * (itemWidth + itemHeight) - y, 0);
		}
		// Redraws the selected cell from the active strip on top of its normal icon.
		g.setClip(margin + (selectedItem % 3) * itemWidth, 0, 42, height);
		g.drawImage(iconActive, margin + (selectedItem % 3) * itemWidth - 42 * (selectedItem), brickY + (selectedItem / 3) * (itemWidth + itemHeight) - 1, 0);
		g.setClip(0, topMargin + barOffset + 3, width, barHeight);
		g.setClip(0, topMargin + barOffset, width, barHeight);
		g.setClip(0, 0, width, height);
		g.setFont(barFont);
		// The title bar sits 18/320 of the height below topMargin, but never less than 3 px below
		// it.
		int iy = topMargin + height * 18 / 320;
		if (iy < topMargin + 3)
		{
			iy = topMargin + 3;
		}
		g.setColor(0xFF31BE);
		drawBox(width - barlenght + 4, iy, barlenght, allowedHeight, g);
		g.setColor(0xFFFFFF);
		g.drawString(menuItems[selectedItem], width / 2 + (width - barlenght) / 2, iy + (allowedHeight - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
	}

	public final void paint(Graphics g)
	{
		if (!ready)
		{
			return;
		}
		if (activeScreen == 0)
		{
			drawBackground(g);
			drawMenuItems(g);
			g.setFont(barFont);
			g.setColor(0x08F5F8);
			drawSoftKeys(g, "Chon", "Thoat", "LOVE MESSAGE");
		}
		else if (activeScreen == 1)
		{
			drawMenu(g, soundOptions, 0);
			// The left soft key reads toggleLabels[0] while the highlighted setting is off and
			// toggleLabels[1] while it is on; the right key always shows toggleLabels[2].
			if (menuIndex == 0)
			{
				if (!MessageStore.soundOn)
				{
					drawSoftKeys(g, toggleLabels[0], toggleLabels[2], "CAI DAT");
				}
				else
				{
					drawSoftKeys(g, toggleLabels[1], toggleLabels[2], "CAI DAT");
				}
			}
			else
			{
				if (!MessageStore.vibrateOn)
				{
					drawSoftKeys(g, toggleLabels[0], toggleLabels[2], "CAI DAT");
				}
				else
				{
					drawSoftKeys(g, toggleLabels[1], toggleLabels[2], "CAI DAT");
				}
			}
		}
		else if (activeScreen == 2) //  thong bao
		{
			// The grid is drawn first so the prompt box appears on top of it.
			drawBackground(g);
			drawMenuItems(g);
			g.setFont(MainCanvas.smallBoldFont);
			int fontHeight = MainCanvas.smallBoldFont.getHeight();
			int dialogHeight = 75 + fontHeight;
			int dialogWidth = width * 150 / 176;
			g.setClip(0, 0, width, height);
			g.setColor(0xFFFFFF);
			drawBox((width - dialogWidth) / 2 - 2, (height - dialogHeight) / 2 - 2, dialogWidth + 4, dialogHeight + 4, g);
			g.setColor(0xFF31BE);
			drawBox((width - dialogWidth) / 2, (height - dialogHeight) / 2, dialogWidth, dialogHeight, g);
			g.setClip(0, 0, width, height);
			g.setColor(0xFFFFFF);
			g.drawString("Con lai " + MessageStore.remaining + " tin", width / 2, height / 2 - 30, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Kich hoat de", width / 2, height / 2 - 10, Graphics.HCENTER | Graphics.TOP);
			g.drawString("dung them " + MessageStore.creditAmount + " tin" + "?", width / 2, height / 2 + 10, Graphics.HCENTER | Graphics.TOP);
			drawSoftKeys(g, "Kich hoat", "Tro lai", "KICH HOAT");
		}
		// Signals MainCanvas that a frame of this screen exists, which lets a pending new-message
		// notice appear.
		canvas.painted = true;
	}

	public final void keyPress(int keyCode)
	{
		if (activeScreen == 0)
		{
			// -4 and -3 step through entries and wrap between 5 and 0. -2 and -1 both add 3 mod 6,
			// so they switch rows in the same column: 1 goes to 4 and 4 back to 1.
			switch (keyCode)
			{
				case -6:
				case -5:
					if (selectedItem == 0)
					{
						canvas.openCompose();
					}
					else if (selectedItem == 1)
					{
						canvas.openInbox();
					}
					else if (selectedItem == 2)
					{
						canvas.openSaved();
					}
					else if (selectedItem == 3)
					{
						canvas.openContacts();
					}
					else if (selectedItem == 4)
					{
						activeScreen = 1;
					}
					else if (selectedItem == 5)
					{
						canvas.openInfo();
					}
					break;
				case -4:
					selectedItem++;
					if (selectedItem == 6)
					{
						selectedItem = 0;
					}
					break;
				case -3:
					selectedItem--;
					if (selectedItem < 0)
					{
						selectedItem = 5;
					}
					break;
				case -2:
					selectedItem = (selectedItem + 3) % 6;
					break;
				case -1:
					selectedItem = (selectedItem + 3) % 6;
					break;
				case -11:
				case -7: //softkey right
					canvas.midlet.destroyApp(true);
					break;
				default:
					;
			}

		}
		else if (activeScreen == 1)
		{
			// With only two options, every direction key flips menuIndex between 0 and 1.
			switch (keyCode)
			{
				case -4:
				case -2:
					menuIndex = (menuIndex + 1) % 2;
					break;
				case -3:
				case -1:
					menuIndex = (menuIndex + 1) % 2;
					break;
				case -6:
				case -5:
					if (menuIndex == 0)
					{
						MessageStore.toggleSound();
					}

					else if (menuIndex == 1)
					{
						MessageStore.toggleVibrate();
					}
					else if (menuIndex == 2)
					{
						activeScreen = 2;
					}
					break;
				case -7: //softkey right
					menuIndex = 0;
					activeScreen = 0;
					break;
				default:
					;
			}
		}

		else if (activeScreen == 2)
		{
			// Only OK keys send the activation; any other key returns to the grid without sending.
			if (keyCode == -6 || keyCode == -5)
			{
				menuIndex = 0;
				activeScreen = 0;
				activation = new SmsSender(); // gui tin kich hoat
				activation.startSending();
			}
			else
			{
				menuIndex = 0;
				activeScreen = 0;
			}

		}
	}

	/**
	 * With ready false, paint returns at once; the images are dropped so they can be collected.
	 */
	public final void release()
	{
		ready = false;
		iconImage = null;
		iconActive = null;
		statusImage = null;
	}
}
