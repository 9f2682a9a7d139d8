import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen that MainCanvas paints and hands key presses to. It holds the layout the screens share:
 * the title bar at the top and the soft-key bar at the bottom, both topMargin high, the side
 * margin, and the popup menu whose selection is menuIndex and whose first visible row is menuTop.
 */
public abstract class BaseCanvas
{

	public int width;
	public int height;
	/** MainCanvas paints the screen only while this is set, else "Vui long cho...". */
	public boolean ready = false;
	public Image statusImage;
	// Bar height is 20/220 of the screen height, rounded to nearest, with a floor of 16, as
	// MainCanvas.drawSoftKeys draws its bar. It is also the top of the area between the two bars.
	protected int topMargin;
	protected int sideMargin = 2;
	protected int menuIndex = 0;
	protected int menuTop = 0;

	public BaseCanvas(int width, int height)
	{
		this.width = width;
		this.height = height;
		topMargin = (height * 20 + 110) / 220;
		if (topMargin < 16)
		{
			topMargin = 16;
		}
	}

	public abstract void paint(Graphics g);

	public abstract void keyPress(int keyCode);

	public void release()
	{
	}

	/**
	 * A fill inset by 1 px plus edge lines inset by 3 px, which cuts the corners.
	 */
	public static void drawBox(int x, int y, int w, int h, Graphics g)
	{
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.fillRect(x + 3, y, w - 6, 1);
		g.fillRect(x + 3, y + h - 1, w - 6, 1);
		g.fillRect(x, y + 3, 1, h - 6);
		g.fillRect(x + w - 1, y + 3, 1, h - 6);
	}

	/**
	 * The title bar with statusImage and the title, and the soft-key bar with the two labels.
	 */
	public void drawSoftKeys(Graphics g, String left, String right, String title)
	{
		g.setClip(0, 0, width, height);
		g.setColor(0xFF31BE);
		g.fillRect(0, 0, width, topMargin);
		g.fillRect(0, height - topMargin, width, topMargin);
		if (statusImage != null)
		{
			g.drawImage(statusImage, sideMargin, (topMargin - statusImage.getHeight()) / 2, 0);
		}
		g.setColor(0xFFFFFF);
		g.setFont(MainCanvas.boldFont);
		int y = (topMargin - g.getFont().getHeight()) / 2;
		g.drawString(title, width / 2, y, Graphics.HCENTER | Graphics.TOP);
		g.drawString(left, 0, height - topMargin + y, Graphics.LEFT | Graphics.TOP);
		g.drawString(right, width, height - topMargin + y, Graphics.RIGHT | Graphics.TOP);
	}

	/**
	 * A popup list of the items with item menuIndex highlighted. menuTop moves so that it stays
	 * in view. centred 0 sets the list on the soft-key bar under the left key, 1 in the middle.
	 */
	public void drawMenu(Graphics g, String[] items, int centred)
	{
		Font font = MainCanvas.smallBoldFont;
		int rowHeight = font.getHeight() + 4;
		int rows = Math.min(items.length, (height - 2 * topMargin - 8) / rowHeight);
		if (menuIndex < menuTop)
		{
			menuTop = menuIndex;
		}
		if (menuIndex >= menuTop + rows)
		{
			menuTop = menuIndex - rows + 1;
		}
		int w = width * 2 / 3;
		int h = rows * rowHeight + 4;
		int x = centred == 1 ? (width - w) / 2 : sideMargin + 2;
		int y = centred == 1 ? (height - h) / 2 : height - topMargin - h - 2;
		g.setClip(0, 0, width, height);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		drawBox(x - 2, y - 2, w + 4, h + 4, g);
		g.setColor(0xFF31BE);
		drawBox(x, y, w, h, g);
		for (int i = 0; i < rows; i++)
		{
			g.setColor(0xFFFFFF);
			if (menuTop + i == menuIndex)
			{
				g.fillRect(x + 2, y + 2 + i * rowHeight, w - 4, rowHeight);
				g.setColor(0xFF31BE);
			}
			g.drawString(items[menuTop + i], x + 6, y + 4 + i * rowHeight, Graphics.LEFT | Graphics.TOP);
		}
	}
}
