/*
 * Starts play from the new-game entry and checks the story (state 10), dialogue (8) and play (3)
 * states. It then checks walking, scrolling, jumping, walls, falling, the sword, damage, HUD
 * timers and pausing. Game.quietPlay puts a test straight into play, and Game.place moves the hero
 * to a map x before frames are stepped. Camera and TileMap keep static state that the tests read
 * directly: offsets, map width, the tile grid and the ground ids. The last tests build Camera,
 * TileMap and SpriteSheet from resources without a running game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class PlayTest {
    @Test
    public void newGameGoesThroughStoryAndDialogueToPlay() throws Exception {
        GameMenu menu = Game.start();
        Game.tap(menu, -5);
        // -5 at index 0 starts a new game in the story state with stage 1's text.
        assertEquals(10, menu.state);
        assertArrayEquals(GameUtil.readLines("/stage1.txt"), menu.stageLines);
        Game.tap(menu, -5);
        assertEquals(8, menu.state);
        assertEquals(2, menu.numberValue);
        assertNotNull(menu.nvImage);
        // Taps through the dialogue, capped at 10 so a stuck dialogue fails the assert rather than
        // hanging.
        for (int i = 0; i < 10 && menu.state == 8; i++) {
            Game.tap(menu, -5);
        }
        assertEquals(3, menu.state);
        assertNull(menu.textBuffer);
        assertEquals(2560, Camera.mapWidth);
        // Camera y -64 is the bottom limit of the 384-high map, consistent with a 320-high view.
        assertEquals(-64, Camera.getY());
        assertEquals(352, menu.player.ay);
        // The screen y is the map y plus the camera y: 352 - 64 = 288.
        assertEquals(menu.player.ay + Camera.getY(), menu.player.y);
    }

    @Test
    public void holdingRightScrollsTheCameraOncePastMidScreen() throws Exception {
        GameMenu menu = Game.quietPlay();
        // After 20 held frames the hero stands at screen x 120 with the camera still at 0.
        Game.hold(menu, -4, 20);
        assertEquals(0, Camera.getX());
        assertEquals(120, menu.player.x);
        int back = GameMenu.backX;
        // Ten more frames keep the hero at 120 while the camera scrolls 4 a frame to -40. The map
        // x becomes 120 + 40 = 160, and the background moves frameDelay per frame.
        Game.hold(menu, -4, 10);
        assertEquals(120, menu.player.x);
        assertEquals(-40, Camera.getX());
        assertEquals(160, menu.player.ax);
        assertEquals(back - 10 * GameMenu.frameDelay, GameMenu.backX);
    }

    @Test
    public void jumpRisesAndLandsOnTheGround() throws Exception {
        GameMenu menu = Game.quietPlay();
        Game.tap(menu, -1);
        int top = menu.player.ay;
        for (int i = 0; i < 20; i++) {
            Game.frames(menu, 1);
            top = Math.min(top, menu.player.ay);
        }
        // On open ground the jump peaks 26 above the floor at 352, and it lands back on 352 within
        // 20 frames.
        assertEquals(352 - 26, top);
        assertEquals(352, menu.player.ay);
        assertEquals(5, Player.currentState);
    }

    @Test
    public void ceilingCutsTheJumpShort() throws Exception {
        GameMenu menu = Game.quietPlay();
        // At x 680 a tile overhead cuts the peak to 11 instead of 26.
        Game.place(menu, 680);
        Game.tap(menu, -1);
        int top = menu.player.ay;
        for (int i = 0; i < 20; i++) {
            Game.frames(menu, 1);
            top = Math.min(top, menu.player.ay);
        }
        assertEquals(352 - 11, top);
        assertEquals(352, menu.player.ay);
    }

    @Test
    public void wallsStopTheHero() throws Exception {
        GameMenu menu = Game.quietPlay();
        // Walking right stops against a wall at 312. From 380 walking left stops at 356, and from
        // 60 it stops at 4.
        Game.hold(menu, -4, 100);
        assertEquals(312, menu.player.ax);
        Game.place(menu, 380);
        Game.hold(menu, -3, 30);
        assertEquals(356, menu.player.ax);
        Game.place(menu, 60);
        Game.hold(menu, -3, 30);
        assertEquals(4, menu.player.ax);
    }

    @Test
    public void walkingOffALedgeFalls() throws Exception {
        GameMenu menu = Game.quietPlay();
        // The hero is lifted 16 above the ledge at 328, so walking right falls (state 10) and
        // lands on 352 (state 5).
        Game.place(menu, 328);
        menu.player.y -= 16;
        menu.player.updatePosition();
        Game.hold(menu, -4, 4);
        assertEquals(10, Player.currentState);
        Game.frames(menu, 10);
        assertEquals(5, Player.currentState);
        assertEquals(352, menu.player.ay);
        // Tiles are 16 pixels square (2560 / 160, 384 / 24), so rows 22 and 23 of column 30 span x
        // 480 to 495 and y 352 to 383. Clearing them opens a hole under x 488, and the hero falls
        // past 384, the map's height.
        TileMap.mapTiles[22][30] = 0;
        TileMap.mapTiles[23][30] = 0;
        Game.place(menu, 488);
        Game.frames(menu, 30);
        assertEquals(10, Player.currentState);
        assertTrue(menu.player.ay > 384);
    }

    @Test
    public void swordSwingsAndChains() throws Exception {
        GameMenu menu = Game.quietPlay();
        // The swing starts animation 1 with the weapon 15 right of the hero. It is still running
        // after 2 frames and has finished by 6.
        Game.tap(menu, -5);
        assertEquals(1, menu.player.e2currentAnimation);
        assertEquals(menu.player.x + 15, menu.weapon.posX);
        Game.frames(menu, 2);
        assertFalse(menu.weapon.finished);
        Game.frames(menu, 4);
        assertTrue(menu.weapon.finished);
        // A second press after the swing chains into animation 4, which gives way to 5 after 12
        // frames.
        Game.tap(menu, -5);
        assertEquals(4, menu.player.e2currentAnimation);
        Game.frames(menu, 12);
        assertEquals(5, menu.player.e2currentAnimation);
    }

    @Test
    public void hitKnocksBackThenDeathEndsTheGame() throws Exception {
        GameMenu menu = Game.quietPlay();
        Game.place(menu, 200);
        // With invulnerability set first, the 10-point hit knocks the hero back left of 200 and
        // the invulnerability has worn off within 24 frames.
        menu.player.invulnerable = true;
        menu.player.hurtPlayer(10);
        menu.player.e2setState(11);
        Game.frames(menu, 12);
        assertTrue(menu.player.ax < 200);
        assertEquals(5, menu.player.e2currentAnimation);
        Game.frames(menu, 12);
        assertFalse(menu.player.invulnerable);
        // A 100-point hit ends in animation 14 and the game-over state 4, checked for up to 60
        // frames. -5 then returns to the menu.
        menu.player.hurtPlayer(100);
        menu.player.e2setState(11);
        for (int i = 0; i < 60 && menu.state == 3; i++) {
            Game.frames(menu, 1);
        }
        assertEquals(14, menu.player.e2currentAnimation);
        assertEquals(4, menu.state);
        Game.tap(menu, -5);
        assertEquals(2, menu.state);
    }

    @Test
    public void hudMessagesLastWhileTheirTimersRun() throws Exception {
        GameMenu menu = Game.quietPlay();
        // 10001 experience takes one levelUp call to level 10. The level-up timer runs out within
        // 20 frames, and pendingRecoil clears within 20 more.
        menu.player.experience = 10001;
        menu.player.levelUp();
        assertEquals(10, menu.player.playerLevel);
        Game.frames(menu, 20);
        assertEquals(0, menu.player.levelUpTimer);
        assertTrue(menu.player.pendingRecoil);
        Game.frames(menu, 20);
        assertFalse(menu.player.pendingRecoil);
    }

    @Test
    public void hidingThePlayPausesIt() throws Exception {
        GameMenu menu = Game.quietPlay();
        // The pause takes effect at the next frame. While paused, held keys do not move the hero,
        // and -5 resumes play on the following frame.
        menu.hideNotify();
        Game.frames(menu, 1);
        assertEquals(17, menu.state);
        assertTrue(Hero.paused);
        int x = menu.player.ax;
        Game.hold(menu, -4, 5);
        assertEquals(x, menu.player.ax);
        Game.tap(menu, -5);
        Game.frames(menu, 1);
        assertEquals(3, menu.state);
        assertFalse(Hero.paused);
    }

    @Test
    public void cameraStaysOnTheMap() throws Exception {
        new Camera(480, 384);
        assertTrue(Camera.isAtLeft());
        // The limits -240 and -64 fit a 240 × 320 view of the 480 × 384 map. From -240, scrolling
        // left 30 gives -210, and every large scroll clamps.
        Camera.scrollRight(1000);
        assertEquals(-240, Camera.getX());
        assertTrue(Camera.isAtRight());
        Camera.scrollLeft(30);
        assertEquals(-210, Camera.getX());
        Camera.scrollLeft(1000);
        assertEquals(0, Camera.getX());
        Camera.scrollDown(1000);
        assertEquals(-64, Camera.getY());
        assertTrue(Camera.isAtBottom());
        Camera.scrollUp(1000);
        assertTrue(Camera.isAtTop());
    }

    @Test
    public void tileMapTestsTilesAndGround() throws Exception {
        TileMap map = new TileMap(2560, 384);
        map.loadMap("/map1.dat");
        assertEquals(24, TileMap.mapTiles.length);
        assertEquals(160, TileMap.mapTiles[0].length);
        byte[] solid = {1};
        // A box at x -16, left of the map, matches tile type 1. The box at x 40 reaching from y
        // -20 to 10 does not.
        assertTrue(map.hasTileType(solid, -16, 300, -16, 300));
        assertTrue(map.hasTileType(solid, 328, 330, 328, 340));
        assertFalse(map.hasTileType(solid, 360, 330, 360, 340));
        assertFalse(map.hasTileType(solid, 40, -20, 40, 10));
        TileMap.groundTileIDList = solid;
        // With type 1 as ground, the floor at 352 lies 352 - 300 = 52 below.
        assertEquals(52, map.groundDistance(40, 300));
    }

    @Test
    public void spriteSheetLoadsAnimationsAndBoxes() throws Exception {
        SpriteSheet sheet = GameUtil.loadData("/player.dat");
        assertEquals(15, sheet.frameCounts.length);
        // Animation 14 has four frames, so index 4 gives -1, and so does animation 15, beyond the
        // 15 loaded.
        assertEquals(0, sheet.getFrameId(14, 3));
        assertEquals(-1, sheet.getFrameId(14, 4));
        assertEquals(-1, sheet.getFrameId(15, 0));
        int[] box = sheet.getBox(0);
        assertArrayEquals(new int[]{-10, -40, 10, 0}, box);
        // getBox returns a copy, so changing it leaves the sheet's box alone.
        box[0] = 99;
        assertEquals(-10, sheet.getBox(0)[0]);
        SpriteSheet trickled = new SpriteSheet();
        // A stream that hands over one byte per read checks that load keeps reading until its
        // arrays are full, matching a normal load.
        trickled.load(new DataInputStream(new FilterInputStream(getClass().getResourceAsStream("/weapon.dat")) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, 1);
            }
        }));
        SpriteSheet weapon = GameUtil.loadData("/weapon.dat");
        assertArrayEquals(weapon.partLists[1], trickled.partLists[1]);
        assertArrayEquals(weapon.attackBoxes, trickled.attackBoxes);
        assertArrayEquals(weapon.frames[6], trickled.frames[6]);
    }

    @Test
    public void dialogueChunksEndAtLineBreaksAtAndTilde() throws Exception {
        GameMenu menu = Game.start();
        // Each readNextChunk call gives the next chunk's number and text, and readMode follows the
        // ending that closed the chunk.
        menu.beginText(2, 10, "/chunks.txt");
        assertTrue(menu.readNextChunk());
        assertEquals(1, menu.numberValue);
        assertEquals("abc", new String(menu.textBuffer, 0, menu.textLength));
        assertTrue(menu.readNextChunk());
        assertEquals(2, menu.numberValue);
        assertEquals("de", new String(menu.textBuffer, 0, menu.textLength));
        assertEquals(2, menu.readMode);
        assertTrue(menu.readNextChunk());
        assertEquals(3, menu.numberValue);
        assertEquals("fghijk", new String(menu.textBuffer, 0, menu.textLength));
        assertEquals(3, menu.readMode);
        menu.closeText();
    }
}
