/*
 * Shows the logo screen for a set number of frames of the MainCanvas loop, then calls
 * showMainScreen. The frame limit is 60, or 20 in the case where the main menu is skipped. A key
 * press calls showMainScreen early only while splashSkippable is false.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
		extends BaseCanvas
{

	private MainCanvas canvas;
	private Image logoImage;
	private Image titleImage;
	private Image makerLogoImage;
	private int frameCount = 0;
	private int frameLimit = 60;

	public SplashScreen(MainCanvas mainCanvas)
	{
		super(mainCanvas.getWidth(), mainCanvas.getHeight());
		ready = false;
		this.canvas = mainCanvas;
		try
		{
			logoImage = Image.createImage("/lovelogo.png");
			titleImage = Image.createImage("/lovetitle.png");
			makerLogoImage = Image.createImage("/fmblogo.png");
		}
		catch (Exception e)
		{
			System.out.println("can not load the Image!");
		}
		// Uses the same test as MainCanvas.showMainScreen, so the short splash goes with the
		// direct jump to compose.
		if (!MessageStore.active && MessageStore.remaining > 5)
			frameLimit = 20;
		ready = true;
	}

	public final void paint(Graphics g)
	{
		frameCount++;
		System.out.println(frameCount);
		if (frameCount >= frameLimit)
		{
			canvas.showMainScreen();
		}
		width = canvas.getWidth();
		height = canvas.getHeight();
		// The screen is redrawn only on every tenth frame; in between, the off-screen buffer keeps
		// the last image.
		if (frameCount % 10 == 0)
		{
			g.setColor(0xFFCCFF);
			g.fillRect(0, 0, width, height);
			// Screens taller than 150 px show the logo and the title below it. Shorter ones show
			// only the title, shifted down by half the maker logo's height.
			if (height > 150)
			{
				g.drawImage(logoImage, width / 2, height / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
				if (height < 176)
				{
					g.drawImage(titleImage, width / 2, height / 2 + 80 - 20, Graphics.HCENTER | Graphics.VCENTER);
				}
				else
				{
					g.drawImage(titleImage, width / 2, height / 2 + 80 - 20, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			else
			{
				g.drawImage(titleImage, width / 2, (height + makerLogoImage.getHeight()) / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.drawImage(makerLogoImage, 0, 0, 0);
		}
	}

	public final void keyPress(int key)
	{
		if (!canvas.splashSkippable)
		{
			canvas.showMainScreen();
		}
	}

	public final void release()
	{
		ready = true;
		logoImage = null;
		titleImage = null;
		makerLogoImage = null;
		System.gc();
	}
}
