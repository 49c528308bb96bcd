/*
 * Covers the stage-2 purchase by premium SMS and the ranking reply, using the SmsSender and
 * XConnection stubs. SmsSender.setPaid decides whether a send succeeds, and XConnection.deliver
 * hands in a server reply. The field helper reads private fields by reflection, so a test can see
 * the encoded text placed in the session's Authenticator password. Tests that set paid restore it
 * in finally, because the flag is static and would carry into later tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class SmsTest {
    /**
     * Finds only fields declared on the object's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Clears stage 1 and answers yes to the purchase of stage 2.
     */
    private static GameMenu buyAfterStageOne() throws Exception {
        GameMenu menu = Game.quietPlay();
        // With the boss removed, standing 8 past the exit for one frame ends the stage. -5 reaches
        // the offer (11), and a second -5 answers yes and starts sending (12).
        menu.boss = null;
        Game.place(menu, menu.exit.x + 8);
        Game.frames(menu, 1);
        Game.tap(menu, -5);
        assertEquals(11, menu.state);
        Game.tap(menu, -5);
        assertEquals(12, menu.state);
        return menu;
    }

    private static void waitForSend(GameMenu menu) throws Exception {
        // Polls for up to 100 × 50 ms = 5 s until a session exists and its connection's
        // lastDuration is nonzero.
        for (int i = 0; i < 100 && (menu.session == null || (Integer) field(field(menu.session, "connection"), "lastDuration") == 0); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void unpaidPurchaseLeavesStageTwoLocked() throws Exception {
        GameMenu menu = buyAfterStageOne();
        // The stub refuses an unpaid send, so the purchase leaves state 12 for 18 with the stage
        // still locked.
        for (int i = 0; i < 100 && menu.state == 12; i++) {
            Thread.sleep(50);
        }
        assertEquals(18, menu.state);
        assertFalse(menu.stageBought);
        Game.tap(menu, -5);
        assertEquals(2, menu.state);
    }

    @Test
    public void paidPurchaseSendsTheCodesAndUnlocksStageTwo() throws Exception {
        SmsSender.setPaid(true);
        try {
            GameMenu menu = buyAfterStageOne();
            waitForSend(menu);
            Object sms = field(menu.session, "connection");
            // Each code is a two-digit count of hex digits followed by the digits, so 11 is 01b
            // and 0x177c is 04177c. The 06 before them counts six codes.
            assertEquals("6518" + "012" + "06" + "01b" + "010" + "04177c" + "012" + "010" + "010",
                    ((Authenticator) field(sms, "sender")).password);
            assertEquals(12, menu.state);
            PackLoadTask task = new PackLoadTask();
            // Thirty-one runs of the pack task bring stageBought, and the next frame opens stage
            // 2's story.
            for (int i = 0; i < 31; i++) {
                task.run();
            }
            assertTrue(menu.stageBought);
            Game.frames(menu, 1);
            assertEquals(10, menu.state);
            assertEquals(2, menu.stageIndex);
            assertArrayEquals(GameUtil.readLines("/stage2.txt"), menu.stageLines);
        } finally {
            SmsSender.setPaid(false);
        }
    }

    @Test
    public void rankingReplyShowsItsNames() throws Exception {
        SmsSender.setPaid(true);
        try {
            GameMenu menu = Game.start();
            menu.buy();
            // The reply goes to the inbox opened by buy. Its two entries become the two names in
            // the string table, and key 50 leaves the ranking screen.
            XConnection.deliver("rnk" + "01" + "2" + "001" + "00005" + "00" + "30o" + "00010" + "01");
            for (int i = 0; i < 100 && menu.state != 13; i++) {
                Thread.sleep(50);
            }
            assertEquals(13, menu.state);
            assertArrayEquals(new String[]{"000xxxxx001", "012xxxxx345"}, StringTable.getNames());
            assertEquals("1", menu.message);
            Game.frames(menu, 1);
            Game.tap(menu, 50);
            assertEquals(2, menu.state);
        } finally {
            SmsSender.setPaid(false);
        }
    }

    @Test
    public void sessionPrefixesLengthsAndCodes() throws Exception {
        SmsSession session = new SmsSession();
        session.setPayload("");
        session.appendCode(255);
        session.appendCode(0x1234);
        session.setTimeout();
        session.address = "1";
        // Sending fails because the stub is unpaid, but the text is already built: 255 is written
        // as 02ff, 0x1234 as 041234, and 02 counts the codes.
        assertFalse(session.send());
        assertEquals("6518" + "012" + "02" + "02ff" + "041234", ((Authenticator) field(session, "sender")).password);
    }

    @Test
    public void packKeyShorterThanFiftyUnlocks() throws Exception {
        GameMenu menu = Game.start();
        GameSession session = new GameSession();
        session.primaryPaths = menu;
        session.fallbackPaths = menu;
        // The menu serves as both path targets, so handling this reply sets stageBought on it
        // directly.
        session.handleMessage(new NamedItem("resab"));
        assertTrue(menu.stageBought);
    }
}
