/*
 * Plays stages through Game, first cutting the foes down to one of a chosen kind, then placing the
 * hero, stepping frames and checking health, experience, coins and states. Kinds 0 to 9 map to
 * Enemy, Enemy2, Monster, Chaser, Patroller, Patrol, Platform, Turret, Actor and Boss. Each class
 * keeps its position, reward and beaten state in differently named fields, so mapX, xp and beaten
 * pick the right field per class. fight runs the shared scenario for kinds 0 to 8, and the
 * remaining tests check magic, loot, the boss, levelling, damage and animation timing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Loads this class through the emulator, so Image, Font and RecordStore behave as on the phone.
 */
@RunWith(EmulatorRunner.class)
public class EnemyTest {
    /**
     * Leaves only the first enemy of a kind on stage 1 and returns its index.
     */
    private static int only(GameMenu menu, int kind) {
        // Every slot other than the first match is set to null, including later foes of the same
        // kind; foeKinds and foeX keep their entries. With no match it returns -1 and clears every
        // slot.
        int found = -1;
        for (int i = 0; i < menu.foes.length; i++) {
            if (menu.foeKinds[i] == kind && found < 0) {
                found = i;
            } else {
                menu.foes[i] = null;
            }
        }
        return found;
    }

    /**
     * Reads the class's own x field and subtracts the camera's x at call time, before Game.place
     * moves the camera. Any other class is cast to Actor.
     */
    private static int mapX(Object foe) {
        int x;
        if (foe instanceof Enemy) {
            x = ((Enemy) foe).screenX;
        } else if (foe instanceof Enemy2) {
            x = ((Enemy2) foe).e2x;
        } else if (foe instanceof Monster) {
            x = ((Monster) foe).screenX;
        } else if (foe instanceof Chaser) {
            x = ((Chaser) foe).posX;
        } else if (foe instanceof Patroller) {
            x = ((Patroller) foe).posX;
        } else if (foe instanceof Patrol) {
            x = ((Patrol) foe).x;
        } else if (foe instanceof Platform) {
            x = ((Platform) foe).x;
        } else if (foe instanceof Turret) {
            x = ((Turret) foe).x;
        } else {
            x = ((Actor) foe).posX;
        }
        return x - Camera.getX();
    }

    /**
     * Returns the field that fight treats as the experience a beaten foe of that class awards.
     */
    private static int xp(Object foe) {
        if (foe instanceof Enemy) {
            return ((Enemy) foe).aggroRange;
        } else if (foe instanceof Enemy2) {
            return ((Enemy2) foe).viewRange;
        } else if (foe instanceof Monster) {
            return ((Monster) foe).hitTimeB;
        } else if (foe instanceof Chaser) {
            return ((Chaser) foe).sightRadius;
        } else if (foe instanceof Patroller) {
            return ((Patroller) foe).moveSpeed;
        } else if (foe instanceof Patrol) {
            return ((Patrol) foe).radius;
        } else if (foe instanceof Platform) {
            return ((Platform) foe).dropDistance;
        } else if (foe instanceof Turret) {
            return ((Turret) foe).spreadStep;
        }
        return ((Actor) foe).attackRange;
    }

    /**
     * Beaten means state 3 for Enemy and Actor and state 2 for Enemy2, Monster and Chaser; other
     * kinds never count, so for them fight waits for the slot to empty.
     */
    private static boolean beaten(Object foe) {
        return foe instanceof Enemy && ((Enemy) foe).state == 3 || foe instanceof Enemy2 && ((Enemy2) foe).state == 2
                || foe instanceof Monster && ((Monster) foe).state == 2 || foe instanceof Chaser && ((Chaser) foe).state == 2
                || foe instanceof Actor && ((Actor) foe).state == 3;
    }

    /**
     * Refills health and makes the hero invulnerable between swings. A large attackFactor also
     * reduces damage: hurtCostsAtLeastOneAndStopsAtZero shows 50 cutting a hit of 10 down to one
     * point. The state is set on the player and on the static Player.currentState.
     */
    private static void revive(Player player) {
        player.playerHealth = 1000;
        player.attackFactor = 100000;
        player.invulnerable = true;
        player.e2setState(5);
        Player.currentState = 5;
    }

    /**
     * The kind fights back and hurts the hero; the sword then beats it, its xp arrives once, and
     * where it leaves coins they are paid once as the hero walks over it, and it leaves.
     */
    private static void fight(int kind, boolean coins) throws Exception {
        // The foe is held in a local variable, so its position and fields can still be read after
        // its slot is cleared.
        GameMenu menu = Game.play();
        int i = only(menu, kind);
        Object foe = menu.foes[i];
        // Standing on the foe's recorded place for one frame brings that place into view, which
        // foesActOnlyOnceTheirPlaceComesIntoView shows a foe needs before it acts.
        Game.place(menu, menu.foeX[i]);
        Game.frames(menu, 1);
        Game.place(menu, mapX(foe) - 10);
        // Health starts at 30; the loop waits up to 800 frames for the first hit.
        for (int n = 0; n < 800 && menu.player.playerHealth == 30; n++) {
            Game.frames(menu, 1);
        }
        assertTrue(menu.player.playerHealth < 30);
        revive(menu.player);
        // A huge attack count should finish the foe in one or a few swings; up to 60 rounds of key
        // -5 and 8 frames are allowed.
        menu.player.playerAttackCount = 100000;
        int experience = menu.player.experience;
        int gain = xp(foe);
        int money = menu.player.igcash;
        for (int n = 0; n < 60 && menu.foes[i] == foe && !beaten(foe); n++) {
            revive(menu.player);
            Game.place(menu, mapX(foe) - 20);
            Game.tap(menu, -5);
            Game.frames(menu, 8);
        }
        assertTrue(beaten(foe) || menu.foes[i] == null);
        // Checking for an exact sum catches a reward that is paid twice or not at all.
        assertEquals(experience + gain, menu.player.experience);
        if (!coins) {
            assertNull(menu.foes[i]);
            return;
        }
        Game.frames(menu, 20);
        for (int n = 0; n < 40 && menu.foes[i] != null; n++) {
            // n % 9 - 4 sweeps the hero from 4 left to 4 right of the foe, for example n=0 gives
            // -4, n=8 gives +4 and n=9 gives -4 again, so the pickup is touched from either side.
            Game.place(menu, mapX(foe) + n % 9 - 4);
            Game.frames(menu, 1);
        }
        assertNull(menu.foes[i]);
        assertTrue(menu.player.igcash > money);
        money = menu.player.igcash;
        // Ten more frames with unchanged cash and experience prove that coins and xp are each paid
        // once.
        Game.frames(menu, 10);
        assertEquals(money, menu.player.igcash);
        assertEquals(experience + gain, menu.player.experience);
    }

    @Test
    public void enemyShootsAndIsBeaten() throws Exception {
        fight(0, true);
    }

    @Test
    public void enemy2ChasesAndIsBeaten() throws Exception {
        fight(1, true);
    }

    @Test
    public void monsterChargesAndIsBeaten() throws Exception {
        fight(2, true);
    }

    @Test
    public void chaserLungesAndIsBeaten() throws Exception {
        fight(3, true);
    }

    @Test
    public void patrollerWalksIntoHeroAndIsBeaten() throws Exception {
        fight(4, false);
    }

    @Test
    public void patrolWalksIntoHeroAndIsBeaten() throws Exception {
        fight(5, false);
    }

    @Test
    public void platformHurtsAndIsBeaten() throws Exception {
        fight(6, false);
    }

    @Test
    public void turretHurtsAndIsBeaten() throws Exception {
        fight(7, false);
    }

    @Test
    public void actorShootsAndIsBeaten() throws Exception {
        fight(8, true);
    }

    @Test
    public void magicHitsEnemies() throws Exception {
        GameMenu menu = Game.play();
        int i = only(menu, 4);
        Patroller patroller = (Patroller) menu.foes[i];
        Game.place(menu, menu.foeX[i]);
        Game.frames(menu, 1);
        Game.place(menu, mapX(patroller) - 100);
        menu.player.invulnerable = true;
        // detectRange is read as the Patroller's health. The first magic key takes 10 at once, and
        // the second costs 5 magic (20 to 15) and lands within 30 frames for playerAttackCount.
        int health = patroller.detectRange;
        Game.tap(menu, 51);
        assertEquals(20, menu.magic);
        assertEquals(health - 10, patroller.detectRange);
        Game.place(menu, mapX(patroller) - 60);
        Game.tap(menu, 49);
        assertEquals(15, menu.magic);
        for (int n = 0; n < 30 && patroller.detectRange == health - 10; n++) {
            menu.player.invulnerable = true;
            Game.frames(menu, 1);
        }
        assertEquals(health - 10 - menu.player.playerAttackCount, patroller.detectRange);
    }

    @Test
    public void actorSendsPartsThatReturnWhenBeaten() throws Exception {
        GameMenu menu = Game.play();
        int i = only(menu, 8);
        Actor actor = (Actor) menu.foes[i];
        Game.place(menu, menu.foeX[i] - 110);
        // Forcing the actor into state 2 and its first part into a finished state 2 shows that,
        // two frames later, only that part goes to state 3 and dies.
        actor.state = 2;
        actor.parts[0].dead = false;
        actor.parts[0].state = 2;
        actor.parts[0].finished = true;
        Game.frames(menu, 2);
        assertEquals(3, actor.parts[0].state);
        assertTrue(actor.parts[0].dead);
        assertFalse(actor.parts[1].dead);
    }

    @Test
    public void lootGoesIntoBagUntilItIsFull() throws Exception {
        GameMenu menu = Game.quietPlay();
        LootHolder sword = menu.itemList[0];
        Game.place(menu, sword.baseX + 10);
        Game.frames(menu, 1);
        // Walking over the first loot puts 2 in bag slot 0 and empties the holder.
        assertEquals(2, menu.player.boxes[0][0]);
        assertEquals(0, sword.heldItem);
        for (int s = 1; s < 4; s++) {
            // Filling slots 1 to 3 leaves the bag full, so the second loot keeps its item.
            menu.player.boxes[s][0] = 9;
        }
        LootHolder potion = menu.itemList[1];
        Game.place(menu, potion.baseX + 10);
        Game.frames(menu, 1);
        assertEquals(9, potion.heldItem);
    }

    @Test
    public void bossChangesPhaseAndOpensTheExit() throws Exception {
        GameMenu menu = Game.play();
        Boss boss = (Boss) menu.foes[only(menu, 9)];
        Game.place(menu, 2200);
        // A boss with no health first goes to state 3 and refills to 10000, then after 25 frames
        // starts phase 1. Emptying it again removes it, and only then does reaching the exit set
        // menu state 18.
        boss.health = 0;
        Game.frames(menu, 1);
        assertEquals(3, boss.state);
        assertEquals(10000, boss.health);
        Game.frames(menu, 25);
        assertEquals(1, boss.phase);
        assertEquals(0, boss.state);
        boss.health = 0;
        Game.frames(menu, 2);
        assertNull(menu.boss);
        Game.place(menu, menu.exit.x + 8);
        Game.frames(menu, 1);
        assertEquals(18, menu.state);
    }

    @Test
    public void exitIsShutWhileTheBossStands() throws Exception {
        GameMenu menu = Game.play();
        only(menu, 9);
        menu.player.invulnerable = true;
        Game.place(menu, menu.exit.x + 8);
        Game.frames(menu, 1);
        assertNotNull(menu.boss);
        // While the boss stands, the menu stays in state 3, the playing state that Game.play waits
        // for.
        assertEquals(3, menu.state);
    }

    @Test
    public void levelUpThresholdsAndCap() throws Exception {
        GameMenu menu = Game.quietPlay();
        Player player = menu.player;
        // 16 experience stays at level 1 and 17 reaches level 2 (pool 81, max health 43). A
        // million caps at level 21 with pool 99999 and sets pendingRecoil.
        player.experience = 16;
        player.levelUp();
        assertEquals(1, player.playerLevel);
        player.experience = 17;
        player.levelUp();
        assertEquals(2, player.playerLevel);
        assertEquals(81, player.experPool);
        assertEquals(43, player.maxHealth);
        player.experience = 1000000;
        player.levelUp();
        assertEquals(21, player.playerLevel);
        assertEquals(99999, player.experPool);
        assertTrue(player.pendingRecoil);
    }

    @Test
    public void hurtCostsAtLeastOneAndStopsAtZero() throws Exception {
        GameMenu menu = Game.quietPlay();
        Player player = menu.player;
        player.attackFactor = 50;
        player.hurtPlayer(10);
        // A hit of 10 against attackFactor 50 costs one point, 30 to 29. A hit of 500 stops at 0
        // instead of going negative.
        assertEquals(29, player.playerHealth);
        player.hurtPlayer(500);
        assertEquals(0, player.playerHealth);
    }

    @Test
    public void eachSwingInPlaceHitsOnce() throws Exception {
        GameMenu menu = Game.play();
        int i = only(menu, 2);
        Monster monster = (Monster) menu.foes[i];
        Game.place(menu, menu.foeX[i] - 20);
        revive(menu.player);
        // maxDistance is read as the Monster's health. Each tap lowers it by playerAttackCount
        // exactly once, even though the hero does not move between swings.
        int health = monster.maxDistance;
        Game.tap(menu, -5);
        Game.frames(menu, 4);
        assertEquals(health - menu.player.playerAttackCount, monster.maxDistance);
        assertTrue(monster.visible);
        Game.frames(menu, 12);
        revive(menu.player);
        Game.tap(menu, -5);
        Game.frames(menu, 4);
        assertEquals(health - 2 * menu.player.playerAttackCount, monster.maxDistance);
    }

    /**
     * With start, lays the foe beaten at the first frame of its fall; returns the frame it shows.
     */
    private static int fallFrame(Object foe, boolean start) {
        // A class other than Enemy2 or Monster is cast to Chaser.
        if (foe instanceof Enemy2) {
            Enemy2 enemy = (Enemy2) foe;
            if (start) {
                enemy.state = 2;
                enemy.e2currentFrame = 0;
                enemy.e2FrameCounter = 0;
            }
            return enemy.e2currentFrame;
        } else if (foe instanceof Monster) {
            Monster monster = (Monster) foe;
            if (start) {
                monster.state = 2;
                monster.frameIndex = 0;
                monster.frameTick = 0;
            }
            return monster.frameIndex;
        }
        Chaser chaser = (Chaser) foe;
        if (start) {
            chaser.state = 2;
            chaser.stepIndex = 0;
            chaser.frameTimer = 0;
        }
        return chaser.stepIndex;
    }

    @Test
    public void beatenFoesHoldEachFrameOfTheirFall() throws Exception {
        // Each kind gets a fresh game. Frame 0 of the fall must last until the fifth paint, and
        // frame 1 only through the sixth.
        for (int kind = 1; kind <= 3; kind++) {
            GameMenu menu = Game.play();
            int i = only(menu, kind);
            Object foe = menu.foes[i];
            Game.place(menu, menu.foeX[i] - 100);
            fallFrame(foe, true);
            Game.frames(menu, 5);
            assertEquals(1, fallFrame(foe, false));
            Game.frames(menu, 1);
            assertEquals(2, fallFrame(foe, false));
        }
    }

    @Test
    public void foesActOnlyOnceTheirPlaceComesIntoView() throws Exception {
        GameMenu menu = Game.play();
        int i = only(menu, 0);
        // 400 frames far from the foe leave health at 30; standing 110 left of its place then
        // leads to a hit within 400 frames.
        Game.frames(menu, 400);
        assertEquals(30, menu.player.playerHealth);
        Game.place(menu, menu.foeX[i] - 110);
        for (int n = 0; n < 400 && menu.player.playerHealth == 30; n++) {
            Game.frames(menu, 1);
        }
        assertTrue(menu.player.playerHealth < 30);
    }
}
