/*
 * Static helpers shared by the game. They load images stored as stripped PNGs, SpriteSheets and
 * line-based text resources with escapes and comments. They also compute an approximate distance
 * and a random number in a range, draw outlined text, and read or write a single RecordStore
 * record. Most failures are caught and give null, a partly loaded sheet or the lines read so far.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtil
{
    private static Random random = new Random();

    public static boolean largeFont = false;

    /**
     * Loads an image stored as a stripped PNG: the signature, chunk headers and
     * IEND trailer are rebuilt, and four IHDR bytes are XOR'd with the key "abcd".
     */
    public static Image loadImage(String path)
    {
        byte[] key = "abcd".getBytes();

        Image result = null;
        try
        {
            InputStream stream = new Object().getClass().getResourceAsStream(path);

            DataInputStream dataStream = new DataInputStream(stream);
            short dataLength = dataStream.readShort();
            // The 36 extra bytes are 24 header bytes before the payload and 12 trailer bytes after
            // it. For example, dataLength 1000 gives 1036 bytes, with the payload at 24 to 1023
            // and the trailer at 1024 to 1035. readShort is signed, so the payload must stay under
            // 32768 bytes.
            byte[] encodedData = new byte[dataLength + 36];

            // Low bytes of width and height, decoded with the key
            encodedData[18] = (byte) (dataStream.readByte() ^ key[0]);
            // Only the low two bytes of width and height are written; the high bytes stay zero, so
            // sizes above 65535 cannot be expressed.
            encodedData[19] = (byte) (dataStream.readByte() ^ key[1]);
            encodedData[22] = (byte) (dataStream.readByte() ^ key[2]);
            encodedData[23] = (byte) (dataStream.readByte() ^ key[3]);

            // PNG signature, IHDR chunk header and IEND trailer
            encodedData[0] = -119;
            encodedData[1] = 80;
            encodedData[2] = 78;
            encodedData[3] = 71;
            encodedData[11] = 13;
            encodedData[4] = 13;
            encodedData[7] = 10;
            encodedData[5] = 10;
            encodedData[6] = 26;
            encodedData[13] = 72;
            encodedData[15] = 82;
            encodedData[encodedData.length - 8] = 73;
            encodedData[encodedData.length - 7] = 69;
            encodedData[encodedData.length - 6] = 78;
            encodedData[encodedData.length - 5] = 68;
            encodedData[12] = 73;
            encodedData[14] = 68;
            encodedData[encodedData.length - 4] = -82;
            encodedData[encodedData.length - 3] = 66;
            encodedData[encodedData.length - 2] = 96;
            encodedData[encodedData.length - 1] = -126;

            // The payload fills everything between the width and height fields and the IEND
            // trailer.
            dataStream.readFully(encodedData, 24, dataLength);
            dataStream.close();
            result = Image.createImage(encodedData, 0, encodedData.length);
        }
        catch (Exception exception)
        {
            System.out.println("File :" + path + " Password or Path is false.");
        }

        return result;
    }

    public static SpriteSheet loadData(String name)
    {
        // readData is an instance method so that getClass can locate the resource.
        return new GameUtil().readData(name);
    }

    private SpriteSheet readData(String name)
    {
        InputStream stream = getClass().getResourceAsStream(name);
        DataInputStream dis = new DataInputStream(stream);

        SpriteSheet sheet = new SpriteSheet();
        try
        {
            // A load that fails midway still returns the sheet with whatever was read.
            sheet.load(dis);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sheet;
    }

    public static final int approximateDistance(int dx, int dy)
    {
        int a = dx < 0 ? -dx : dx;
        int b = dy < 0 ? -dy : dy;

        int lowest = a < b ? a : b;
        // Approximates sqrt(a*a + b*b) with shifts. Example: dx 30, dy 40 gives a+b 70, minus 15
        // and 7, plus 1, which is 49 against a true 50. Integer shifts truncate, so dx 3, dy 4
        // gives 6.
        return a + b - (lowest >> 1) - (lowest >> 2) + (lowest >> 4);
    }

    private static int nextRandom()
    {
        // The shift pair clears the sign bit, giving 0 to 2^31-1, so the modulo in randomInRange
        // never goes negative.
        return random.nextInt() << 1 >>> 1;
    }

    public static int randomInRange(int min, int max)
    {
        int range = max - min + 1;
        // Inclusive on both ends: 1 to 1000 gives range 1000 and results from 1 to 1000.
        return nextRandom() % range + min;
    }

    public static void drawOutlinedString(Graphics g,
            String text, int x, int y,
            int anchor, int fillColor,
            int outlineColor)
    {
        // Eight outline copies are drawn one pixel off in the four straight and four diagonal
        // directions; the fill is drawn last so that it sits on top.
        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);

        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Reads chars two bytes at a time up to a CR LF pair and returns the line without them. A
     * backslash followed by e ends the whole file, a backslash followed by n inserts a newline,
     * and any other escape keeps the backslash and reprocesses the next char. Example: chars a, \,
     * n, b, CR, LF return "a", newline, "b". Any read failure sets result[0] and returns the
     * partial line.
     */
    private static String readLine(DataInputStream in, boolean[] result, boolean keepComments)
    {
        String line = null;

        try
        {
            line = "";
            char pending = ' ';
            boolean continueLine = true;
            char ch;

            do
            {
                // A character looked ahead after '\' or '/' is processed again instead of reading a new one
                if (continueLine)
                {
                    ch = in.readChar();
                }
                else
                {
                    ch = pending;
                    continueLine = true;
                }

                if (ch == '\\')
                {
                    pending = in.readChar();
                    switch (pending)
                    {
                        case 'e': // end marker
                            result[0] = true;
                            return line;

                        case 'n': // escaped newline
                            line += '\n';
                            continueLine = true;
                            break;

                        default:
                            line += ch;
                            continueLine = false;
                            break;
                    }
                }
                else if (ch == '/' && !keepComments)
                {
                    pending = in.readChar();
                    switch (pending)
                    {
                        case '/': // "//" comment runs to the end of the line
                            try
                            {
                                while (in.readChar() != '\r') {}
                                in.readChar(); // '\n' after '\r'
                                // Text before the // is kept; the rest of the line and its LF are
                                // consumed.
                                return line;
                            }
                            catch (Exception e)
                            {
                                result[0] = true;
                                return line;
                            }

                        default:
                            line += ch;
                            continueLine = false;
                            break;
                    }
                }
                else if (ch != '\r')
                {
                    line += ch;
                }
            }
            while (ch != '\r');

            in.readChar(); // Skip '\n'
            return line;
        }
        catch (Exception exception)
        {
            result[0] = true;
            return line;
        }
    }

    public static String[] readLines(String fileName)
    {
        String[] temp = null;


        InputStream inputStream = new Object().getClass().getResourceAsStream(fileName);
        DataInputStream dataInputStream = new DataInputStream(inputStream);

        try
        {
            // The leading char is never part of any line.
            dataInputStream.readChar();
            boolean[] eof = new boolean[1];
            while (!eof[0])
            {
              // Each call adds one line, including the partial line read when the stream ends or
              // an end marker is met.
              temp = appendString(temp, readLine(dataInputStream, eof, false));
            }
            dataInputStream.close();
            return temp;
        }
        catch (IOException ex)
        {
        }
        return temp;
    }

    /**
     * Grows by copying into an array one longer; null starts a one-element array.
     */
    private static String[] appendString(String[] strings, String line)
    {
        if (strings == null)
        {

            return new String[]
                    {
                        line
                    };
        }
        else
        {
            String[] newStrings = new String[strings.length + 1];
            for (int i = 0; i < newStrings.length - 1; i++)
            {
                newStrings[i] = strings[i];
            }

            newStrings[newStrings.length - 1] = line;

            return newStrings;
        }
    }

    public static final byte[] readRecord(boolean readOnly, byte[] inputBuffer, String storeName)
    {
        byte[] outputBuffer = null;

        // Three modes. Read (readOnly true) returns record 1, or null if the store is empty; it
        // opens with create enabled, so reading also creates an empty store. Write (readOnly false
        // with data) deletes the store first. Write with null data does nothing and returns null.
        if (!((inputBuffer == null) && (!readOnly)))
        {
            // Write mode: delete the old store before writing
            if (!readOnly)
            {
                try
                {
                    RecordStore.deleteRecordStore(storeName);
                }
                catch (Exception ex) {}
            }

            try
            {
                RecordStore store = RecordStore.openRecordStore(storeName, true);
                if (store.getNumRecords() == 0)
                {
                    // Empty store: initialize with new data
                    if (!readOnly)
                    {
                        // After the delete the store is empty, so writes normally land here as
                        // record 1; setRecord below runs only if the delete failed.
                        store.addRecord(inputBuffer, 0, inputBuffer.length);
                    }
                }
                else // Record exists
                {
                    if (readOnly)
                    {
                        // Read existing data
                        outputBuffer = store.getRecord(1);
                    }
                    else
                    {
                        // Update existing record
                        store.setRecord(1, inputBuffer, 0, inputBuffer.length);
                    }
                }

                store.closeRecordStore();
            }
            catch (Exception e)
            {
            }
        }
        // Any store exception is swallowed, leaving null.
        return outputBuffer;
    }
}
