/*
 * Builds a coded SMS request for a level, sends it, and registers itself with SmsSession as the
 * listener so that replies reach handleMessage. If the send reports it is waiting and lastDuration
 * exceeds 500, a PackLoadTask is scheduled every second; it later passes a stored reply for the
 * same level to this listener. A reply starting with "res" XOR-decodes a resource found through
 * fallbackPaths, using the rest of the message as the key, and then reloads primaryPaths. A reply
 * starting with "rnk" loads a string table into primaryPaths. primaryPaths must be set before any
 * reply is handled.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

public final class GameSession
{
    private int playerId;

    private SmsSession connection;
    private int port;

    private int levelId;

    public PathSet primaryPaths;
    public PathSet fallbackPaths;

    public final void setPort(int value)
    {
        // Stored with 6000 added, so 12 becomes 6012.
        port = value + 6000;
    }

    public final boolean submit(int levelId)
    {
        if (connection == null)
        {
            connection = new SmsSession();
        }
        this.levelId = levelId;

        // Payload is rebuilt from scratch on every submit, with the codes in this order: 0x0B, 0,
        // port, level, resource id, player id.
        connection.setPayload("");
        connection.appendCode(0x0B);
        connection.appendCode(0);
        connection.appendCode(port);
        connection.appendCode(levelId);
        connection.appendCode(ResourceIdReader.readId());
        connection.appendCode(playerId);
        SmsSession.setListener(this);

        // Static value shared with the timer task, so the latest submit wins.
        PackLoadTask.setTargetLevel(levelId);

        return login();
    }

    private boolean login()
    {
        connection.setTimeout();
        connection.address = "10600000";
        connection.open();
        boolean clientWaiting = connection.send();

        if (clientWaiting)
        {
            if (connection.lastDuration > 500)
            {
                new Timer().schedule(new PackLoadTask(), 1000, 1000);
            }
        }
        else
        {
            // Closed only on failure; a waiting connection stays open for the reply.
            connection.close();
        }

        return clientWaiting;
    }

    public final void handleMessage(SmsReceiver receiver)
    {
        String msg;
        if ((msg = receiver.lastMessage) == null)
        {
            return;
        }
        if (primaryPaths == null)
        {
            return;
        }

        // "res" + key: the resource holds a length (int) and data XOR'd with the key
        if (msg.startsWith("res"))
        {
            if (fallbackPaths == null)
            {
                return;
            }

            String path = fallbackPaths.getPath();
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream(path));

            try
            {
                // Key example: "resab" gives key "ab", so bytes 0, 1, 2 are XOR'd with a, b, a. A
                // bare "res" gives an empty key, and the modulo then throws ArithmeticException,
                // which the IOException handler does not catch.
                String s3 = msg.substring(3);

                byte[] data = new byte[is.readInt()];
                String key = s3;
                int key_len = key.length();
                byte[] keyBytes = key.getBytes();

                is.readFully(data);
                receiver.close();
                is.close();

                for (int i = 0; i < data.length; i++)
                { // XOR with the key
                    // The key repeats over the data.
                    data[i] ^= keyBytes[i % key_len];
                }

                primaryPaths.load();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return;
        }

        // "rnk" + table payload
        if (msg.startsWith("rnk"))
        {
            StringTable.loadTable(msg.substring(3));

            String[] names = StringTable.getNames();
            // One Utils per table name, each built with this session and null.
            Utils[] entries = new Utils[names.length];
            for (int i = 0; i < entries.length; i++)
            {
                entries[i] = new Utils(this, null);
            }

            primaryPaths.load(StringTable.getHeader(), entries);
            return;
        }
    }
}
