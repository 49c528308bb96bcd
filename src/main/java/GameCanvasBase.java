/*
 * Runs a full-screen canvas game shell. A worker thread repaints about every 50 ms, and state
 * changes lazily load the images and text a screen needs, caching them in fields until a clear
 * method nulls them. Dialogue text is streamed from a resource as two-byte chars: beginText opens
 * it, readNextChunk fills the buffer up to a delimiter, drawTypedText reveals it one char at a
 * time, and closeText releases it. keyPressed and keyReleased keep key bit masks that the polling
 * methods read and consume.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvasBase extends FullCanvas implements Runnable {
    /**
     * When true, the run loop calls midlet.exit() on every pass until the thread stops.
     */
    public boolean actionPending;
    public ActionMIDlet midlet;
    /**
     * The run loop keeps going only while this field still points at the running thread, so
     * replacing or nulling it ends the loop.
     */
    public Thread gameThread;
    public Image coverBackImage;
    public Image coverProImage;
    public Image ziImage;
    public Image frameImage;
    public int introX;
    public int introY;
    public int introWidth;
    public Image coverBackPanel;
    public Image ziPanel;
    public Image framePanel;
    public String[] menuLabels;
    public int menuIndex;
    public String[] helpLines;
    public String[] aboutLines;
    public Image nanImage;
    public Image nvImage;
    public Image spareImage;
    public int spareX;
    public int spareY;
    /**
     * Chooses which stage text loadStageText reads, for example 1 gives "/stage1.txt".
     */
    public int stageIndex;
    public int playerLevel;
    public int saveSlot;
    /**
     * Screen state; setState stores it and loads the resources tied to some values.
     */
    public byte state;
    public Image numImage;
    public Image statusImage;
    public Image daoImage;
    public Image jianImage;
    public Image gunImage;
    public Image helmetImage;
    public Image armorImage;
    public Image necklaceImage;
    public Image shoeImage;
    public Image ringImage;
    public Image spareImage1;
    public Image spareImage2;
    public Image yesImage;
    public Image noImage;
    /**
     * Six x,y pairs, matched by index with buttonOffsets.
     */
    public int[][] buttonPositions;
    public int[][] buttonOffsets;
    public String[] hudLabels;
    public String[] stageLines;
    public int scrollOffset;
    public Font font;
    public LootHolder[] itemList;
    /**
     * Holds the frame start time during a paint and then the elapsed milliseconds, which sets the
     * wait.
     */
    public long frameTime;
    public DataInputStream textStream;
    /**
     * Number of chars of textBuffer that drawTypedText draws; it grows toward textLength.
     */
    public byte revealCount;
    /**
     * Two-digit number parsed at the start of the last number chunk.
     */
    public byte numberValue;
    public byte textLength;
    /**
     * How the next chunk starts: 1 after '\r' and 2 after '@' read a number first, while 0 and 3
     * reuse lastChar as the first char.
     */
    public byte readMode;
    public byte revealTimer;
    /**
     * Chars per grid row in drawTypedText; it must be set by beginText before drawing, since it is
     * used as a divisor.
     */
    public byte columns;
    public byte cellWidth;
    public byte cellHeight;
    public char[] textBuffer;
    /**
     * Delimiter or overflow char read after the last chunk; it decides readMode and may start the
     * next chunk.
     */
    public char lastChar;
    public InputStream resourceStream;
    public final byte[] confirmKeys;
    public final byte[] cancelKeys;
    /**
     * Bit set of keys currently down; digit keys use bits 0 to 9, and the other codes use the bits
     * set in keyPressed.
     */
    public int heldKeys;
    /**
     * Latched copy of heldKeys taken on each press, so a tap released before the next poll is
     * still seen once.
     */
    public int pressedKeys;


    public GameCanvasBase() {
        this.midlet = null;
        this.gameThread = null;
        this.actionPending = false;
        this.introX = 240;
        this.introY = -140;
        this.introWidth = 240;
        this.menuLabels = new String[]{"\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430",
                "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", "\u041f\u043e\u043c\u043e\u0449\u044c",
                "\u0410\u0432\u0442\u043e\u0440\u044b", "\u0412\u044b\u0445\u043e\u0434"};
        this.menuIndex = 0;
        this.stageIndex = 1;
        this.playerLevel = 1;
        this.saveSlot = 1;
        // Starts in state 3 without calling setState, so no resources load here.
        this.state = 3;
        this.buttonPositions = new int[][]{{81, 114}, {81, 88}, {81, 166}, {145, 114}, {145, 62}, {81, 62}};
        // Only the first button has a nonzero offset, {1, 1}; the rest are zero pairs.
        this.buttonOffsets = new int[][]{{1, 1}, new int[2], new int[2], new int[2], new int[2], new int[2]};
        this.hudLabels = new String[]{"\u0416\u0438\u0437\u043d\u044c:", "\u041c\u0430\u0433\u0438\u044f:", "\u0423\u0440.:",
                "\u0414\u0435\u043d\u044c\u0433\u0438:", "\u0421\u0422\u0410\u0422\u0423\u0421",
                "\u0418\u041d\u0412\u0415\u041d\u0422\u0410\u0420\u042c",
                "\u0421\u041e\u0425\u0420\u0410\u041d\u0418\u0422\u042c", "\u0410\u0442\u0430\u043a\u0430:",
                "\u0417\u0430\u0449\u0438\u0442\u0430:", "\u041e\u043f\u044b\u0442:", " ---", "---",
                "\u0421\u043b\u0435\u0434.\u0423\u0440:"};
        this.scrollOffset = 0;
        this.heldKeys = 0;
        this.pressedKeys = 0;
        this.frameTime = 0L;
        this.textStream = null;
        this.revealCount = 0;
        this.numberValue = 0;
        this.textLength = 0;
        this.readMode = 0;
        this.revealTimer = 0;
        this.columns = 0;
        this.cellWidth = 20;
        this.cellHeight = 21;
        this.textBuffer = null;
        this.resourceStream = null;
        // Key bit numbers tested by consumeAnyKey: bit 5 is the '5' key, and bits 17 and 14 come
        // from codes -6 and -5.
        this.confirmKeys = new byte[]{5, 17, 14};
        // Bit 18 is set by key code -7.
        this.cancelKeys = new byte[]{18};
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, GameUtil.largeFont ? Font.SIZE_LARGE : Font.SIZE_SMALL);
    }

    /**
     * States without a case only change the field; the listed states load their resources on
     * entry.
     */
    public final void setState(byte newState) {
        state = newState;
        switch (state) {
            case 1:
                loadCoverImages();
                return;
            case 2:
                // Cover images are dropped before the panel set loads, so both sets are not held
                // at once, even though some use the same files.
                clearCoverImages();
                loadCoverPanelImages();
                return;
            case 5:
                loadStatusBarImages();
                return;
            case 8:
                loadIconImages();
                return;
            case 9:
                loadItemImages();
                return;
            case 10:
                loadStageText();
                return;
            case 14:
                loadHelpText();
                return;
            case 15:
                loadAboutText();
                return;
            default:
                return;
        }
    }

    private void loadIconImages() {
        nanImage = GameUtil.loadImage("/nan.png");
        nvImage = GameUtil.loadImage("/nv.png");
    }

    private void loadAboutText() {
        // Loads only once; clearAboutText forces a fresh read next time.
        if (aboutLines == null) {
            aboutLines = GameUtil.readLines("/about.txt");
        }
    }

    public final void clearAboutText() {
        aboutLines = null;
    }

    private void loadHelpText() {
        if (helpLines == null) {
            helpLines = GameUtil.readLines("/help.txt");
        }
    }

    public final void clearHelpText() {
        helpLines = null;
    }

    /**
     * Each image loads only if its field is null, so re-entering state 2 reuses the cached images.
     */
    private void loadCoverPanelImages() {
        if (coverBackPanel == null) {
            coverBackPanel = GameUtil.loadImage("/cover_back.png");
        }
        if (framePanel == null) {
            framePanel = GameUtil.loadImage("/frame.png");
        }
        if (ziPanel == null) {
            ziPanel = GameUtil.loadImage("/zi.png");
        }
    }

    public final void clearCoverPanelImages() {
        coverBackPanel = null;
        framePanel = null;
        ziPanel = null;
    }

    private void loadCoverImages() {
        if (coverBackImage == null) {
            coverBackImage = GameUtil.loadImage("/cover_back.png");
        }
        if (coverProImage == null) {
            coverProImage = GameUtil.loadImage("/cover_pro.png");
        }
        if (ziImage == null) {
            ziImage = GameUtil.loadImage("/zi.png");
        }
        if (frameImage == null) {
            frameImage = GameUtil.loadImage("/frame.png");
        }
    }

    public final void clearCoverImages() {
        coverBackImage = null;
        coverProImage = null;
        ziImage = null;
        frameImage = null;
    }

    private void loadStageText() {
        // Reads again on every call with no null check, so changing stageIndex and re-entering
        // state 10 picks up the new file.
        stageLines = GameUtil.readLines("/stage" + stageIndex + ".txt");
    }

    public final void clearStageText() {
        stageLines = null;
    }

    /**
     * Shares its item fields with loadStatusBarImages, so whichever runs first loads each file and
     * the other reuses it.
     */
    private void loadItemImages() {
        if (daoImage == null) {
            daoImage = GameUtil.loadImage("/dao.png");
        }
        if (jianImage == null) {
            jianImage = GameUtil.loadImage("/jian.png");
        }
        if (gunImage == null) {
            gunImage = GameUtil.loadImage("/gun.png");
        }
        if (ringImage == null) {
            ringImage = GameUtil.loadImage("/jiezhi.png");
        }
        if (necklaceImage == null) {
            necklaceImage = GameUtil.loadImage("/xianglian.png");
        }
        if (armorImage == null) {
            armorImage = GameUtil.loadImage("/kuijia.png");
        }
        if (helmetImage == null) {
            helmetImage = GameUtil.loadImage("/toukui.png");
        }
        if (shoeImage == null) {
            shoeImage = GameUtil.loadImage("/xiezi.png");
        }
    }

    private void clearItemImages() {
        daoImage = null;
        jianImage = null;
        gunImage = null;
        ringImage = null;
        necklaceImage = null;
        armorImage = null;
        helmetImage = null;
        shoeImage = null;
    }

    /**
     * Also loads the status, number and yes/no images needed by the status screen.
     */
    private void loadStatusBarImages() {
        if (statusImage == null) {
            statusImage = GameUtil.loadImage("/zhuangtai.png");
        }
        if (daoImage == null) {
            daoImage = GameUtil.loadImage("/dao.png");
        }
        if (jianImage == null) {
            jianImage = GameUtil.loadImage("/jian.png");
        }
        if (gunImage == null) {
            gunImage = GameUtil.loadImage("/gun.png");
        }
        if (ringImage == null) {
            ringImage = GameUtil.loadImage("/jiezhi.png");
        }
        if (necklaceImage == null) {
            necklaceImage = GameUtil.loadImage("/xianglian.png");
        }
        if (armorImage == null) {
            armorImage = GameUtil.loadImage("/kuijia.png");
        }
        if (helmetImage == null) {
            helmetImage = GameUtil.loadImage("/toukui.png");
        }
        if (shoeImage == null) {
            shoeImage = GameUtil.loadImage("/xiezi.png");
        }
        if (numImage == null) {
            numImage = GameUtil.loadImage("/num.png");
        }
        if (yesImage == null) {
            yesImage = GameUtil.loadImage("/yes.png");
        }
        if (noImage == null) {
            noImage = GameUtil.loadImage("/no.png");
        }
    }

    /**
     * Frees the status-only images and all item images, then reloads only the item types that
     * appear in itemList. Ids 1 to 8 each map to one image, and other ids load nothing. A repeated
     * id loads once because of the null checks. numImage is kept, and itemList must be non-null.
     */
    public final void refreshItemImages() {
        statusImage = null;
        yesImage = null;
        noImage = null;
        clearItemImages();
        for (int i = 0; i < itemList.length; i++) {
            switch (itemList[i].heldItem) {
                case 1:
                    if (daoImage == null) {
                        daoImage = GameUtil.loadImage("/dao.png");
                        break;
                    }
                    break;
                case 2:
                    if (jianImage == null) {
                        jianImage = GameUtil.loadImage("/jian.png");
                        break;
                    }
                    break;
                case 3:
                    if (gunImage == null) {
                        gunImage = GameUtil.loadImage("/gun.png");
                        break;
                    }
                    break;
                case 4:
                    if (armorImage == null) {
                        armorImage = GameUtil.loadImage("/kuijia.png");
                        break;
                    }
                    break;
                case 5:
                    if (shoeImage == null) {
                        shoeImage = GameUtil.loadImage("/xiezi.png");
                        break;
                    }
                    break;
                case 6:
                    if (ringImage == null) {
                        ringImage = GameUtil.loadImage("/jiezhi.png");
                        break;
                    }
                    break;
                case 7:
                    if (necklaceImage == null) {
                        necklaceImage = GameUtil.loadImage("/xianglian.png");
                        break;
                    }
                    break;
                case 8:
                    if (helmetImage == null) {
                        helmetImage = GameUtil.loadImage("/toukui.png");
                        break;
                    }
                    break;
            }
        }
    }

    public final void startThread() {

        // Each call makes a new thread and points gameThread at it; any older thread stops at its
        // next loop check.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void stopThread() {

        // Only drops the reference; the running loop notices on its next pass and returns.
        gameThread = null;
    }

    public void run() {
        Thread thread = Thread.currentThread();
        while (thread == gameThread) {
            if (actionPending) {
                midlet.exit();
            }
            try {
                // The frame counter wraps from 120 back to 0.
                Settings.frameCounter++;
                // Keeps the shared counter in 0..119.
                if (Settings.frameCounter == 120) {
                    Settings.frameCounter = 0;
                }
                frameTime = System.currentTimeMillis();
                // Paints only while the canvas is shown; serviceRepaints blocks until the paint
                // finishes, so the timing covers the real draw time.
                if (isShown()) {
                    repaint();
                    serviceRepaints();
                }
                frameTime = System.currentTimeMillis() - frameTime;
                // Pads each frame to 50 ms, for example a 20 ms paint waits 30 ms; a frame of 50
                // ms or more only yields.
                if (frameTime < 50) {
                    synchronized (this) {
                        // Waits on this object's monitor; any exception, including an interrupt,
                        // is swallowed and the loop goes on.
                        wait(50 - frameTime);
                    }
                } else {
                    Thread.yield();
                }
            } catch (Exception e) {
            }
        }
    }

    public void hideNotify() {

        // Only state 3 moves to 17 when the canvas is hidden; setState loads nothing for 17.
        if (state == 3) {
            setState((byte) 17);
        }
    }

    /**
     * Clip and scroll bounds assume a 220x280 text area; each line is Settings.lineSpacing pixels
     * apart.
     */
    public final void drawScrollableText(Graphics graphics, String[] textLines, int leftMargin, int topMargin) {
        // The clip is set but not restored, so the caller's later drawing in this frame keeps it.
        graphics.setClip(leftMargin, topMargin, 220 - leftMargin, 280 - topMargin);
        graphics.setColor(16769828);
        for (int i = 0; i < textLines.length; i++) {
            // Each line is offset by scrollOffset, so scrolling moves every line together.
            graphics.drawString(textLines[i], leftMargin + 5, (topMargin + 5) + (i * Settings.lineSpacing) - scrollOffset, Graphics.TOP | Graphics.LEFT);
        }
        // Up uses key bit 11 (code -1) and is read with isKeyDown, so holding it scrolls 8 pixels
        // every frame, clamped at 0.
        if (isKeyDown((byte) 11) && scrollOffset >= 0) {
            scrollOffset -= 8;
            if (scrollOffset <= 0) {
                scrollOffset = 0;
            }
        }
        // Down uses bit 13 (code -2). The test runs before the step, so the offset can pass the
        // limit by up to 8. For example, with 30 lines, spacing 16 and top 20, the limit is 480 -
        // 320 + 60 + 20 = 240, and the offset can reach 248.
        if (isKeyDown((byte) 13) && scrollOffset <= ((textLines.length * Settings.lineSpacing) - 320) + 60 + topMargin) {
            scrollOffset += 8;
        }
    }

    public final boolean drawTypedText(Graphics graphics, int leftOffset, int topOffset, int revealSpeed) {
        graphics.setColor(16776960);
        for (int i = 0; i < revealCount; i++) {
            // Chars fill a grid row by row; with columns 10, char 13 lands at x = 20*3 +
            // leftOffset and y = 21*1 + topOffset.
            graphics.drawChar(textBuffer[i], (cellWidth * (i % columns)) + leftOffset, ((i / columns) * cellHeight) + topOffset, Graphics.TOP | Graphics.LEFT);
        }
        if (revealCount < textLength) {
            revealTimer++;
            // Reveals one more char every revealSpeed calls, so a speed of 1 adds one char per
            // frame.
            if (revealTimer >= revealSpeed) {
                revealCount++;
                revealTimer = 0;
            }
        }
        // Only the first confirm key found in pressedKeys is consumed.
        if (consumeAnyKey(confirmKeys)) {
            // A confirm press with all text shown ends the chunk and returns true; otherwise the
            // same press reveals the rest at once.
            if (revealCount >= textLength) {
                return true;
            }
            revealCount = textLength;
        }
        return false;
    }

    // After a line break or '@', a chunk starts with a two-digit number.
    public final boolean readNextChunk() {
        boolean isNumberChunk = false;
        try {
            // After '\r' or '@' the stream holds two digit chars; subtracting 48, the code of '0',
            // turns "07" into 0*10 + 7 = 7.
            if (readMode == 1 || readMode == 2) {
                numberValue = (byte) ((textStream.readChar() - 48) * 10 + (textStream.readChar() - 48));
                isNumberChunk = true;
                textBuffer[0] = textStream.readChar();
            } else {
                // Otherwise the chunk starts with the char that ended the last read.
                textBuffer[0] = lastChar;
            }
            boolean delimiterFound = false;
            textLength = 1;
            // Stops at a delimiter or when the buffer is full; textLength ends as the count of
            // text chars before the delimiter.
            while (textLength < textBuffer.length) {
                textBuffer[textLength] = textStream.readChar();
                switch (textBuffer[textLength]) {
                    case '\r':
                    case '@':
                    case '~':
                        delimiterFound = true;
                        break;
                    default:
                        break;
                }
                if (delimiterFound) {
                    break;
                }
                textLength++;
            }
            // On a full buffer with no delimiter, the next stream char is read here and becomes
            // the first char of the next chunk in mode 0.
            lastChar = delimiterFound ? textBuffer[textLength] : textStream.readChar();
            switch (lastChar) {
                case '\r':
                    // The char after '\r' is read and dropped.
                    textStream.readChar();
                    readMode = 1;
                    break;
                case '@':
                    readMode = 2;
                    // The two chars after '@' are read and dropped.
                    textStream.readChar();
                    textStream.readChar();
                    break;
                case '~':
                    readMode = 3;
                    break;
                default:
                    readMode = 0;
                    break;
            }
            // Starts the reveal with the first char already shown.
            revealCount = 1;
            revealTimer = 0;
        } catch (Exception e) {
        }
        return isNumberChunk;
    }

    public final void beginText(int rowCount, int charsPerLine, String resourcePath) {
        textStream = openResourceStream(resourcePath);
        revealCount = 0;
        // Starting as if after '\r' makes the first readNextChunk parse a leading two-digit
        // number.
        lastChar = '\r';
        readMode = 1;
        columns = (byte) charsPerLine;
        // The buffer holds rowCount full rows, for example 3 rows of 10 chars gives 30 chars.
        textBuffer = new char[rowCount * charsPerLine];
    }

    public final void closeText() {
        // These images are released along with the text, so they load again when next needed.
        spareImage = null;
        nvImage = null;
        nanImage = null;
        try {
            // beginText must have run first; only IOException is caught here.
            textStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        textStream = null;
        textBuffer = null;
    }

    public final DataInputStream openResourceStream(String resourcePath) {
        DataInputStream dataStream;
        // An absolute path is looked up from the classpath root through Class.getResourceAsStream.
        resourceStream = new Object().getClass().getResourceAsStream(resourcePath);
        dataStream = new DataInputStream(resourceStream);
        try {
            // Reads and discards the first two-byte char before the stream is returned.
            dataStream.readChar();
        } catch (IOException e) {
        }
        return dataStream;
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // Each key code ORs in one bit; pressedKeys is then refreshed from heldKeys so the
                // press is latched.
                heldKeys |= 262144;
                break;
            case -6:
                heldKeys |= 131072;
                break;
            case -5:
                heldKeys |= 16384;
                break;
            case -4:
                heldKeys |= 4096;
                break;
            case -3:
                heldKeys |= 1024;
                break;
            case -2:
                heldKeys |= 8192;
                break;
            case -1:
                heldKeys |= 2048;
                break;
            case 35:
                heldKeys |= 65536;
                break;
            case 42:
                heldKeys |= 32768;
                break;
            case 48:
                heldKeys |= 1;
                break;
            case 49:
                heldKeys |= 2;
                break;
            case 50:
                heldKeys |= 4;
                break;
            case 51:
                heldKeys |= 8;
                break;
            case 52:
                heldKeys |= 16;
                break;
            case 53:
                heldKeys |= 32;
                break;
            case 54:
                heldKeys |= 64;
                break;
            case 55:
                heldKeys |= 128;
                break;
            case 56:
                heldKeys |= 256;
                break;
            case 57:
                heldKeys |= 512;
                break;
            // Key code 99, 'c', sets the same bit as '3'.
            case 99:
                heldKeys |= 8;
                break;
        }
        pressedKeys = heldKeys;
    }

    public void keyReleased(int keyCode) {
        switch (keyCode) {
            case -7:
                // Each mask is the complement of the bit set in keyPressed, so only that key's
                // held bit clears; pressedKeys keeps any unconsumed press.
                heldKeys &= -262145;
                return;
            case -6:
                heldKeys &= -131073;
                return;
            case -5:
                heldKeys &= -16385;
                return;
            case -4:
                heldKeys &= -4097;
                return;
            case -3:
                heldKeys &= -1025;
                return;
            case -2:
                heldKeys &= -8193;
                return;
            case -1:
                heldKeys &= -2049;
                return;
            case 35:
                heldKeys &= -65537;
                return;
            case 42:
                heldKeys &= -32769;
                return;
            case 48:
                heldKeys &= -2;
                return;
            case 49:
                heldKeys &= -3;
                return;
            case 50:
                heldKeys &= -5;
                return;
            case 51:
                heldKeys &= -9;
                return;
            case 52:
                heldKeys &= -17;
                return;
            case 53:
                heldKeys &= -33;
                return;
            case 54:
                heldKeys &= -65;
                return;
            case 55:
                heldKeys &= -129;
                return;
            case 56:
                heldKeys &= -257;
                return;
            case 57:
                heldKeys &= -513;
                return;
            case 99:
                heldKeys &= -9;
                return;
            default:
                return;
        }
    }

    public final boolean isKeyDown(byte keyCode) {
        // A latched press is reported once and then cleared; after that, the result follows the
        // held bit alone.
        if (((pressedKeys >>> keyCode) & 1) == 1) {
            pressedKeys &= ~(1 << keyCode);
            return true;
        } else if (((heldKeys >>> keyCode) & 1) != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears both the latched and held bit, so a held key will not report again until a new
     * keyPressed event.
     */
    public final boolean consumeKeyPress(byte keyCode) {
        if (((pressedKeys >>> keyCode) & 1) != 1) {
            return false;
        }
        pressedKeys &= ~(1 << keyCode);
        heldKeys &= ~(1 << keyCode);
        return true;
    }

    public final boolean consumeAnyKey(byte[] keyCodes) {
        // A quick exit when no press is latched.
        if (pressedKeys == 0) {
            return false;
        }
        // Tests keys in array order and consumes only the first match.
        for (int i = 0; i < keyCodes.length; i++) {
            if (((pressedKeys >>> keyCodes[i]) & 1) == 1) {
                pressedKeys &= ~(1 << keyCodes[i]);
                heldKeys &= ~(1 << keyCodes[i]);
                return true;
            }
        }
        return false;
    }

    public final void clearKeys() {
        // Drops all held and latched input, for example so a press does not carry over into the
        // next screen.
        pressedKeys = 0;
        heldKeys = 0;
    }
}
