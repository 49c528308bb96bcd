/*
 * Checks the status screen, the inventory, potions, save and continue, item stats and the record
 * helper through GameMenu fields. In play, -6 opens status (state 5), -7 returns to play, and -4
 * with -5 moves on to the inventory (state 9). Continue reads the record store named save, so one
 * test deletes it to cover the no-save case. LootHolder.fillItemStats refills one shared array,
 * and GameUtil.readRecord both writes and reads records depending on its first argument.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class StatusTest {
    private static GameMenu inventory() throws Exception {
        GameMenu menu = Game.quietPlay();
        Game.tap(menu, -6);
        Game.tap(menu, -4);
        Game.tap(menu, -5);
        assertEquals(9, menu.state);
        return menu;
    }

    @Test
    public void statusOpensFromPlayAndReturns() throws Exception {
        GameMenu menu = Game.quietPlay();
        Game.tap(menu, -6);
        assertEquals(5, menu.state);
        assertNotNull(menu.statusImage);
        assertNotNull(menu.numImage);
        Game.tap(menu, -7);
        assertEquals(3, menu.state);
        assertNull(menu.statusImage);
    }

    @Test
    public void equippingAWeaponChangesAttackAndSwaps() throws Exception {
        GameMenu menu = inventory();
        Player player = menu.player;
        int attack = player.playerAttackCount;
        // Item 2 at level 1 adds 60 attack, the second value from fillItemStats(2, 1), and
        // equipping empties its box to {0, 0}.
        player.boxes[0] = new int[]{2, 1};
        player.boxes[1] = new int[]{1, 2};
        Game.tap(menu, -5);
        assertEquals(attack + 60, player.playerAttackCount);
        assertArrayEquals(new int[]{2, 1}, menu.equipment[0]);
        assertArrayEquals(new int[]{0, 0}, player.boxes[0]);
        // Equipping the second box swaps it in (+50 attack, factor 1 - 5), and the old item
        // returns to that box.
        Game.tap(menu, -2);
        Game.tap(menu, -5);
        assertEquals(attack + 50, player.playerAttackCount);
        assertEquals(1 - 5, player.attackFactor);
        assertArrayEquals(new int[]{2, 1}, player.boxes[1]);
    }

    @Test
    public void potionsHealWithinTheirMaximum() throws Exception {
        GameMenu menu = inventory();
        Player player = menu.player;
        player.playerHealth = 10;
        // Health 10 and magic 5 both end at 30. Each potion box is used up.
        player.boxes[0] = new int[]{9, 0};
        Game.tap(menu, -5);
        assertEquals(30, player.playerHealth);
        assertEquals(0, player.boxes[0][0]);
        menu.magic = 5;
        player.boxes[0] = new int[]{10, 0};
        Game.tap(menu, -5);
        assertEquals(30, menu.magic);
    }

    @Test
    public void saveThenContinueRestoresTheGame() throws Exception {
        GameMenu menu = Game.quietPlay();
        Player player = menu.player;
        player.playerLevel = 3;
        player.igcash = 1234;
        player.boxes[2] = new int[]{4, 2};
        menu.equipment[0] = new int[]{2, 1};
        Game.tap(menu, -6);
        // From status, -3 then -5 reaches the save prompt (7), and a second -5 saves and returns
        // to status.
        Game.tap(menu, -3);
        Game.tap(menu, -5);
        assertEquals(7, menu.state);
        Game.tap(menu, -5);
        assertEquals(5, menu.state);
        // The new canvas shares nothing with the first except the stored save. Continue at index 1
        // restores the stage, level, cash, box and equipment.
        GameMenu again = Game.start();
        Game.tap(again, -2);
        Game.tap(again, -5);
        assertEquals(3, again.state);
        assertEquals(1, again.stageIndex);
        assertEquals(3, again.player.playerLevel);
        assertEquals(1234, again.player.igcash);
        assertArrayEquals(new int[]{4, 2}, again.player.boxes[2]);
        assertArrayEquals(new int[]{2, 1}, again.equipment[0]);
    }

    @Test
    public void continueWithNoSaveStaysInTheMenu() throws Exception {
        try {
            // Deleting the store ensures there is no save, and the exception for a store that does
            // not exist is ignored.
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        GameMenu menu = Game.start();
        Game.tap(menu, -2);
        Game.tap(menu, -5);
        assertEquals(2, menu.state);
        assertNotNull(menu.notice);
        // With no save, continue leaves a notice, stays in the menu and builds no player.
        assertNull(menu.player);
    }

    @Test
    public void itemStatsAreClearedBetweenCalls() throws Exception {
        // Each call zeroes and refills the same array, so a caller that keeps it sees its values
        // change. The values from (2, 1) do not carry into (9, 0), and (4, 9) gives all zeros.
        int[] stats = LootHolder.fillItemStats(2, 1);
        assertArrayEquals(new int[]{6000, 60, 0, 0, 0}, stats);
        assertSame(stats, LootHolder.fillItemStats(9, 0));
        assertArrayEquals(new int[]{200, 0, 0, 30, 0}, stats);
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, LootHolder.fillItemStats(4, 9));
    }

    @Test
    public void recordsAreWrittenReplacedAndRead() throws Exception {
        // false writes and true reads. Writing null stores nothing, so the read after it still
        // gives null, and a second write replaces the first.
        assertNull(GameUtil.readRecord(false, null, "probe"));
        assertNull(GameUtil.readRecord(true, null, "probe"));
        GameUtil.readRecord(false, new byte[]{1, 2}, "probe");
        assertArrayEquals(new byte[]{1, 2}, GameUtil.readRecord(true, null, "probe"));
        GameUtil.readRecord(false, new byte[]{3}, "probe");
        assertArrayEquals(new byte[]{3}, GameUtil.readRecord(true, null, "probe"));
    }
}
