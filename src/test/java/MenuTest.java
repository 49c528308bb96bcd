/*
 * Drives the menu canvas under EmulatorRunner with the Game helpers' taps, holds and frames, then
 * checks GameMenu's fields rather than the screen. The state codes seen are 1 for the cover, 2 for
 * the main menu, 14 for help and 15 for the authors' page. The menu positions follow from the
 * taps: 0 new game, 1 continue, 2 settings, 3 help, 4 about and 5 exit. Key -2 steps the index
 * forward, -1 steps it back with wrap-around, -5 chooses and -7 goes back. The last tests call the
 * key-bit helpers and GameUtil's line, image and resource readers directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class MenuTest {
    @Test
    public void coverThenMenuMovesTheCursor() throws Exception {
        ActionMIDlet midlet = new ActionMIDlet();
        midlet.startApp();
        midlet.pauseApp();
        GameMenu menu = midlet.canvas;
        Game.frames(menu, 3);
        assertEquals(1, menu.state);
        assertNotNull(menu.coverProImage);
        // The intro slides 12 pixels left per frame from 240, so three frames give 240 - 36 = 204.
        assertEquals(240 - 3 * 12, menu.introX);
        // Leaving the cover releases its image and loads the menu frame panel.
        Game.tap(menu, -5);
        assertEquals(2, menu.state);
        assertNull(menu.coverProImage);
        assertNotNull(menu.framePanel);
        Game.tap(menu, -2);
        Game.tap(menu, -2);
        assertEquals(2, menu.menuIndex);
        // Stepping back wraps: 2 → 1 → 0 → 5, so index 5 is the last of six entries.
        Game.tap(menu, -1);
        Game.tap(menu, -1);
        Game.tap(menu, -1);
        assertEquals(5, menu.menuIndex);
    }

    @Test
    public void helpShowsItsTextScrollsAndReturns() throws Exception {
        GameMenu menu = Game.start();
        for (int i = 0; i < 3; i++) {
            Game.tap(menu, -2);
        }
        Game.tap(menu, -5);
        assertEquals(14, menu.state);
        assertArrayEquals(GameUtil.readLines("/help.txt"), menu.helpLines);
        // Three held frames scroll 8 each, giving 24. Five frames back would pass 0, but the
        // offset stops there.
        Game.hold(menu, -2, 3);
        assertEquals(24, menu.scrollOffset);
        Game.hold(menu, -1, 5);
        assertEquals(0, menu.scrollOffset);
        // Going back also drops the help lines, so they are read again on the next visit.
        Game.tap(menu, -7);
        assertEquals(2, menu.state);
        assertNull(menu.helpLines);
    }

    @Test
    public void authorsShowTheirTextAndReturn() throws Exception {
        GameMenu menu = Game.start();
        Game.tap(menu, -1);
        Game.tap(menu, -1);
        Game.tap(menu, -5);
        assertEquals(15, menu.state);
        assertArrayEquals(GameUtil.readLines("/about.txt"), menu.aboutLines);
        Game.tap(menu, -7);
        assertEquals(2, menu.state);
        assertNull(menu.aboutLines);
    }

    @Test
    public void settingsSwitchTheFont() throws Exception {
        GameMenu menu = Game.start();
        Game.tap(menu, -2);
        Game.tap(menu, -2);
        Game.tap(menu, -5);
        // The flag is read first so the test works whichever font size the run starts in. Two
        // toggles must bring back the first size.
        boolean large = GameUtil.largeFont;
        int size = menu.font.getSize();
        Game.tap(menu, -5);
        assertEquals(!large, GameUtil.largeFont);
        assertTrue(size != menu.font.getSize());
        Game.tap(menu, -5);
        assertEquals(size, menu.font.getSize());
        Game.tap(menu, -7);
        assertEquals(2, menu.state);
    }

    /**
     * The MIDlet as the phone runs it, but it records its exit instead of leaving the emulator.
     */
    public static class ExitingMIDlet extends ActionMIDlet {
        /**
         * Volatile so the polling loop in exitEndsTheMidlet sees a write made by whichever thread
         * calls exit.
         */
        public volatile boolean exited;

        public void exit() {
            exited = true;
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        ExitingMIDlet midlet = new ExitingMIDlet();
        midlet.startApp();
        GameMenu menu = midlet.canvas;
        // One frame is enough to reach the cover. -5 enters the menu, and -1 wraps index 0 to 5,
        // the exit entry.
        Game.frames(menu, 1);
        Game.tap(menu, -5);
        Game.tap(menu, -1);
        Game.tap(menu, -5);
        // Choosing exit only marks the action pending. The exit itself comes later, so the loop
        // waits up to 40 × 50 ms = 2 s.
        assertTrue(menu.actionPending);
        for (int i = 0; i < 40 && !midlet.exited; i++) {
            Thread.sleep(50);
        }
        // Pausing runs before the assertion, so the MIDlet is paused even when the exit never
        // came.
        midlet.pauseApp();
        assertTrue(midlet.exited);
    }

    @Test
    public void keyBitsSeeATapOnceAndAHeldKeyAlways() throws Exception {
        GameMenu menu = Game.start();
        // A tap sets bit 12, which consumeKeyPress clears on its first read.
        menu.keyPressed(-4);
        menu.keyReleased(-4);
        assertTrue(menu.consumeKeyPress((byte) 12));
        assertFalse(menu.consumeKeyPress((byte) 12));
        // Key 56 maps to bit 8. isKeyDown reads it without clearing, until the key is released.
        menu.keyPressed(56);
        assertTrue(menu.isKeyDown((byte) 8));
        assertTrue(menu.isKeyDown((byte) 8));
        menu.keyReleased(56);
        assertFalse(menu.isKeyDown((byte) 8));
        // Of the two presses, consumeAnyKey takes the confirm bit and leaves bit 14 set. Bit 14 is
        // not among cancelKeys, so only -7 satisfies the cancel check.
        menu.keyPressed(-6);
        menu.keyPressed(-5);
        assertTrue(menu.consumeAnyKey(menu.confirmKeys));
        assertEquals(1 << 14, menu.pressedKeys);
        assertFalse(menu.consumeAnyKey(menu.cancelKeys));
        menu.keyPressed(-7);
        assertTrue(menu.consumeAnyKey(menu.cancelKeys));
    }

    @Test
    public void readLinesEndsAtTheMarkerAndDropsComments() throws Exception {
        // Blank lines and trailing spaces survive, while comment lines and anything after the end
        // marker do not.
        assertArrayEquals(new String[]{"first", "", "second ", "third"}, GameUtil.readLines("/lines.txt"));
    }

    @Test
    public void loadImageRebuildsThePlaceholder() throws Exception {
        Image image = GameUtil.loadImage("/yes.png");
        assertEquals(60, image.getWidth());
        assertEquals(30, image.getHeight());
        // A missing resource gives null instead of an exception.
        assertNull(GameUtil.loadImage("/missing.png"));
    }
}
