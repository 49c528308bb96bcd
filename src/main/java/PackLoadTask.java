/*
 * Timer task used by GameSession as a delayed fallback. After more than 30 runs it cancels itself
 * and reads a list of level ranges from the smpak.res resource. It passes the entry whose range
 * covers the static target level to the registered listener, wrapped in a NamedItem, and then
 * clears the listener.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.TimerTask;

public final class PackLoadTask extends TimerTask
{
    private static int targetLevel;

    private int ticks = 0;

    public static void setTargetLevel(int targetLevel)
    {
        PackLoadTask.targetLevel = targetLevel;
    }

    public final void run()
    {
        ++this.ticks;

        // At the one-second period GameSession uses, this fires on the 31st run, about 31 seconds
        // after scheduling.
        if (this.ticks > 30)
        {
            ticks = 0;
            this.cancel();

            String[] entries = readResourceList("smpak.res");
            for (int i = 0; i < entries.length; i++)
            {
                // Entries are triples of min, max and payload; the two i++ here plus the loop's
                // i++ step by three. Example: 1, 5, x, 6, 9, y with target 7 matches the second
                // triple and passes y.
                int minLevel = Integer.parseInt(entries[i++]);
                int maxLevel = Integer.parseInt(entries[i++]);
                if ((minLevel <= targetLevel) && (maxLevel >= targetLevel))
                {
                    GameSession listener = SmsSession.getListener();

                    if (listener != null)
                    {
                        listener.handleMessage(new NamedItem(entries[i]));
                        SmsSession.setListener((GameSession) null);
                    }
                    return;
                }
            }
        }
    }

    private String[] readResourceList(String path)
    {
        String[] lines = (String[]) null;
        // The path is made absolute; the resource holds an int count followed by that many UTF
        // strings.
        DataInputStream is = new DataInputStream(getClass().getResourceAsStream(new StringBuffer("/").append(path).toString()));
        try
        {

            lines = new String[is.readInt()];
            for (int i = 0; i < lines.length; i++)
            {

                lines[i] = is.readUTF();
            }
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return lines;
    }
}
