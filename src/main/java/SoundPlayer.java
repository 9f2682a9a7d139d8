/*
 * Wraps one MMAPI Player built from a bundled resource and a MIME type. play sets the loop count,
 * realizes and starts it; stop stops and closes it. Errors are logged instead of thrown.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
{

    private Player player;

    public SoundPlayer(String mimeType, String resourceName)
    {
        System.out.println("The playing sound is: "+resourceName);
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(resourceName), mimeType);
        }
        catch (Exception e)
        {
            if (player != null)
            {
                player.close();
                player = null;
            }
            System.out.println("Can not create the sound");
        }
    }

    /**
     * The loop count goes straight to setLoopCount; in MMAPI, -1 repeats the sound without end.
     */
    public final void play(int loop)
    {
        try
        {
            player.setLoopCount(loop);
            player.realize();
            player.start();
        }
        catch (Exception e)
        {
            System.out.println("Can not play the sound");

        }
    }

    /**
     * The player is closed, so a later play fails inside its try block and only logs.
     */
    public final void stop()
    {
        if (player != null)
        {
            try
            {
                player.stop();
            }
            catch (Exception e)
            {
            }
            player.close();
        }
    }

    public static boolean isSupported()
    {
        return true;
    }
}
