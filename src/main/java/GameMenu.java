/*
 * A frame-driven state machine draws the game and reads its input: paint clears the screen,
 * dispatches on state, and each state's painter both draws and consumes keys, moving on through
 * setState. In play, loadStage builds the map, camera, hero, enemies, loot and exit from the
 * static tables, and paintPlay then moves the hero, draws background, tiles, loot, weapon,
 * enemies, hero and HUD, and checks the exit. Enemies live in an Object array with parallel kind,
 * place and awake arrays, and driveFoe casts each slot by its kind. Save and continue write and
 * read the stage, purchase flag, hero stats, bag and equipment in one fixed order. Buying stage 2
 * runs on its own thread, and the session's callback load() sets stageBought, which the waiting
 * state polls each frame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas: cover, menu, help, the stages and their screens. paint draws the current
 * state and advances it by one frame.
 */
public final class GameMenu extends GameCanvasBase implements PathSet {
    /**
     * The background layer moves at most this many pixels for each camera scroll.
     */
    public static int frameDelay = 2;
    /**
     * Horizontal shift of the repeating background, kept by scrollBy as a remainder of 240, so it
     * stays between -239 and 239 and the three copies drawn by paintPlay always cover the width.
     */
    public static int backX;
    /**
     * Vertical shift of the background; unlike backX it is not wrapped and simply accumulates.
     */
    public static int backY;

    /**
     * Key codes as given to isKeyDown and consumeKeyPress; movePlayer also accepts the digit codes
     * 4, 6, 5 and 2 alongside left, right, fire and up.
     */
    private static final byte LEFT = 10, UP = 11, RIGHT = 12, DOWN = 13, FIRE = 14, LEFT_SOFT = 17, RIGHT_SOFT = 18;
    /**
     * Named states; the others are used as bare numbers in paint: 1 cover, 2 menu, 3 play, 5
     * status, 8 dialogue, 9 inventory, 10 stage text, 14 and 15 the two text pages.
     */
    private static final byte GAME_OVER = 4, SAVE = 7, BUY = 11, WAITING = 12, RANKING = 13, SETTINGS = 16,
            PAUSED = 17, MESSAGE = 18;
    /**
     * The index is the enemy kind used by FOES, foeKinds and createFoe, and each name also gives
     * the /name.dat sheet and /name.png image that loadStage loads.
     */
    private static final String[] KIND_NAMES = {"enemy", "enemy2", "monster", "chaser", "patroller", "patrol",
            "platform", "turret", "actor", "boss"};
    /**
     * Map y of the ground line: heroes and most enemies stand on it, items sit 20 above it and the
     * turret 40 above.
     */
    private static final int GROUND = 352;
    /**
     * Map width per stage, indexed by stageIndex - 1; both stages are 384 high.
     */
    private static final int[] MAP_WIDTHS = {2560, 1280};
    /**
     * Stage, kind (index into KIND_NAMES), map x, map y of the feet; the weakest nearest the start.
     */
    private static final int[][] FOES = {
            {1, 6, 420, GROUND}, {1, 4, 600, GROUND}, {1, 5, 800, GROUND}, {1, 3, 960, GROUND},
            {1, 2, 1140, GROUND}, {1, 7, 1340, GROUND - 40}, {1, 1, 1540, GROUND}, {1, 0, 1760, GROUND},
            {1, 8, 1900, GROUND}, {1, 9, 2300, GROUND},
            {2, 3, 400, GROUND}, {2, 2, 700, GROUND}, {2, 1, 950, GROUND}};
    /**
     * Stage, item type, item level, map x, map y of the item's top left corner.
     */
    private static final int[][] LOOT = {
            {1, 2, 1, 160, GROUND - 20}, {1, 9, 0, 260, GROUND - 20}, {1, 4, 1, 700, GROUND - 20},
            {1, 10, 0, 900, GROUND - 20}, {1, 6, 1, 1250, GROUND - 20}, {2, 9, 0, 300, GROUND - 20}};

    public Player player;
    public Weapon weapon;
    public TileMap tileMap;
    public Camera camera;
    /**
     * Enemies of the current stage, one per FOES row; a slot becomes null once its enemy is
     * removed, and foeKinds at the same index tells driveFoe which class to cast to.
     */
    public Object[] foes;
    public int[] foeKinds;
    /**
     * The map x of each enemy's place; an enemy is driven once its place has come into view.
     */
    public int[] foeX;
    /**
     * Set once an enemy's place first comes into view and never cleared, so an enemy keeps running
     * after the camera scrolls away from it again.
     */
    private boolean[] awake;
    /**
     * Set by createFoe for the last kind and cleared when the boss reaches state 5; while it is
     * non-null the exit is neither drawn nor usable.
     */
    public Boss boss;
    /**
     * A map rectangle near the right end of the map; touching it once no boss is left finishes the
     * stage.
     */
    public HitBox exit;
    /**
     * The hero's single magic shot: a new one is cast only while this is null, and it is dropped
     * once it is off screen.
     */
    public Hero bolt;
    /**
     * Spent 5 per bolt and 10 per wave; potions refill it, capped at maxMagic.
     */
    public int magic = 30;
    public int maxMagic = 30;
    /**
     * Equipped items as type and level: slot 0 the weapon, then armour, shoes, ring, necklace,
     * helmet (types 4 to 8).
     */
    public int[][] equipment = new int[6][2];
    /**
     * Unlocks stage 2; set through load() by the purchase session, and written to and read from
     * the save.
     */
    public boolean stageBought;
    public GameSession session;
    /**
     * Text for the MESSAGE state; the ranking screen reuses it as its title.
     */
    public String message;
    /**
     * Shared selection index: 0 to 2 on the status bar and a bag row in the inventory, so every
     * switch between those screens sets it first.
     */
    public int cursor;
    /**
     * Yes/no choice of the save and buy prompts; true means yes, and both prompts open with it set
     * to true.
     */
    public boolean choice;
    /**
     * Shown under the main menu until the next confirm there.
     */
    public String notice;
    private SpriteSheet playerSheet;
    private SpriteSheet weaponSheet;
    private SpriteSheet[] foeSheets = new SpriteSheet[KIND_NAMES.length];
    private Image[] foeImages = new Image[KIND_NAMES.length];
    private Image playerImage;
    private Image weaponImage;
    private Image tileImage;
    private Image backImage;
    /**
     * The screen-wide spell of this frame; it needs no position.
     */
    private Hero wave;
    /**
     * 1 makes confirming the MESSAGE screen start stage 2, and 0 returns to the menu.
     */
    private byte afterMessage;

    public GameMenu(ActionMIDlet midlet) {
        this.midlet = midlet;
        // cellWidth is a base-class field; the game opens on the cover state.
        cellWidth = (byte) 12;
        setState((byte) 1);
    }

    public static void scrollBy(int dx, int dy) {
        // The remainder keeps the sign of the sum: backX 230 with dx 20 gives 250 % 240 = 10,
        // while -230 with dx -20 gives -10.
        backX = (backX + dx) % 240;
        backY += dy;
    }

    public void paint(Graphics g) {
        // The clip is reset before clearing so each state starts from the full 240 by 320 screen.
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setFont(font);
        // The Hero class's shared pause flag follows the PAUSED state before any state code runs
        // this frame.
        Hero.paused = state == PAUSED;
        switch (state) {
            case 1:
                paintCover(g);
                break;
            case 2:
                paintMenu(g);
                break;
            case 3:
                paintPlay(g);
                break;
            case 5:
                paintStatus(g);
                break;
            case 8:
                paintDialogue(g);
                break;
            case 9:
                paintInventory(g);
                break;
            case 10:
                // The stage text shown before play; any confirm clears it and starts the dialogue
                // from /dialogN.txt, where N is the stage index.
                drawScrollableText(g, stageLines, 10, 10);
                if (consumeAnyKey(confirmKeys)) {
                    clearStageText();
                    scrollOffset = 0;
                    setState((byte) 8);
                    beginText(4, 18, "/dialog" + stageIndex + ".txt");
                    readNextChunk();
                }
                break;
            case 14:
            case 15:
                // Both text pages share one scroller; leaving clears both texts and the scroll
                // offset so the next page starts at its top.
                drawScrollableText(g, state == 14 ? helpLines : aboutLines, 10, 10);
                if (consumeAnyKey(cancelKeys)) {
                    clearHelpText();
                    clearAboutText();
                    scrollOffset = 0;
                    setState((byte) 2);
                }
                break;
            case SETTINGS:
                g.setColor(16769828);
                g.drawString(menuLabels[2], 120, 100, Graphics.TOP | Graphics.HCENTER);
                g.drawString(GameUtil.largeFont ? "\u0428\u0440\u0438\u0444\u0442: \u043a\u0440\u0443\u043f\u043d\u044b\u0439"
                        : "\u0428\u0440\u0438\u0444\u0442: \u043c\u0435\u043b\u043a\u0438\u0439", 120, 140, 17);
                // The font is rebuilt from the flipped flag and applied by paint from the next
                // frame on.
                if (consumeAnyKey(confirmKeys)) {
                    GameUtil.largeFont = !GameUtil.largeFont;
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, GameUtil.largeFont ? Font.SIZE_LARGE : Font.SIZE_SMALL);
                } else if (consumeAnyKey(cancelKeys)) {
                    setState((byte) 2);
                }
                break;
            case PAUSED:
                g.setColor(16769828);
                g.drawString("\u041f\u0430\u0443\u0437\u0430", 120, 150, Graphics.TOP | Graphics.HCENTER);
                if (consumeAnyKey(confirmKeys)) {
                    // Keys pressed during the pause are dropped so they do not act on the first
                    // frame of play.
                    clearKeys();
                    setState((byte) 3);
                }
                break;
            case SAVE:
            case BUY:
                paintChoice(g);
                break;
            case WAITING:
                g.setColor(16769828);
                g.drawString("\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 \u043e\u0442\u0432\u0435\u0442\u0430...", 120, 150, Graphics.TOP | Graphics.HCENTER);
                // stageBought is set from the purchase thread through load(); this state polls it
                // each frame and starts stage 2 once it is true.
                if (stageBought) {
                    startStage(2);
                }
                break;
            case RANKING:
                paintRanking(g);
                break;
            case GAME_OVER:
            case MESSAGE:
                g.setColor(16769828);
                g.drawString(state == GAME_OVER ? "\u0418\u0433\u0440\u0430 \u043e\u043a\u043e\u043d\u0447\u0435\u043d\u0430" : message,
                        120, 150, 17);
                if (consumeAnyKey(confirmKeys)) {
                    // Only the message after stage 1 sets afterMessage to 1; game over and the
                    // other messages lead back to the menu.
                    if (state == MESSAGE && afterMessage == 1) {
                        startStage(2);
                    } else {
                        setState((byte) 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void paintCover(Graphics g) {
        drawImage(g, coverBackImage, 0, 0);
        drawImage(g, coverProImage, introX, 120);
        drawImage(g, ziImage, 20, introY);
        // The cover art slides in by a twentieth of introWidth per frame until introX reaches 0 or
        // below, and only then is the prompt drawn; confirm skips to the menu at any time.
        if (introX > 0) {
            introX -= introWidth / 20;
            introY += 10;
        } else {
            drawImage(g, frameImage, 88, 270);
            g.setColor(16769828);
            g.drawString("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 5", 120, 274, Graphics.TOP | Graphics.HCENTER);
        }
        if (consumeAnyKey(confirmKeys)) {
            setState((byte) 2);
        }
    }

    private void paintMenu(Graphics g) {
        drawImage(g, coverBackPanel, 0, 0);
        drawImage(g, ziPanel, 20, 10);
        // The highlight frame is placed relative to the chosen button, 32 to its left and 3 above.
        drawImage(g, framePanel, buttonPositions[menuIndex][0] - 32, buttonPositions[menuIndex][1] - 3);
        for (int i = 0; i < menuLabels.length; i++) {
            g.setColor(i == menuIndex ? 16776960 : 16777215);
            g.drawString(menuLabels[i], buttonPositions[i][0], buttonPositions[i][1], Graphics.TOP | Graphics.HCENTER);
        }
        if (notice != null) {
            g.setColor(16769828);
            g.drawString(notice, 120, 290, Graphics.TOP | Graphics.HCENTER);
        }
        if (consumeKeyPress(UP)) {
            // Adding length - 1 steps up with wrap-around; with 5 labels, from 0 it gives (0 + 4)
            // % 5 = 4.
            menuIndex = (menuIndex + menuLabels.length - 1) % menuLabels.length;
        } else if (consumeKeyPress(DOWN)) {
            menuIndex = (menuIndex + 1) % menuLabels.length;
        } else if (consumeAnyKey(confirmKeys)) {
            notice = null;
            switch (menuIndex) {
                case 0:
                    // Dropping the player makes loadStage build a fresh hero; magic and equipment
                    // live on this class, so a new game resets them here.
                    player = null;
                    magic = maxMagic;
                    equipment = new int[6][2];
                    stageIndex = 1;
                    loadStage();
                    setState((byte) 10);
                    break;
                case 1:
                    continueGame();
                    break;
                case 2:
                    setState(SETTINGS);
                    break;
                case 3:
                    setState((byte) 14);
                    break;
                case 4:
                    setState((byte) 15);
                    break;
                // Any entry past the fifth only sets actionPending.
                default:
                    actionPending = true;
                    break;
            }
        }
    }

    private void paintDialogue(Graphics g) {
        // numberValue 1 draws one portrait at x 10, any other value the other at x 150.
        drawImage(g, numberValue == 1 ? nanImage : nvImage, numberValue == 1 ? 10 : 150, 60);
        g.setColor(3158064);
        g.fillRect(0, 190, 240, 100);
        // When the typed chunk is complete, read mode 3 closes the text and starts play, and any
        // other mode moves on to the next chunk.
        if (drawTypedText(g, 10, 196, 2)) {
            if (readMode == 3) {
                closeText();
                clearKeys();
                setState((byte) 3);
            } else {
                readNextChunk();
            }
        }
    }

    /**
     * Builds the current stage: the map, the camera at its bottom left, the hero, the enemies,
     * the loot and the exit.
     */
    public final void loadStage() {
        // Sheets, images and the solid tile list are loaded only once, on the first call, and
        // later stages reuse them.
        if (playerSheet == null) {
            playerSheet = GameUtil.loadData("/player.dat");
            weaponSheet = GameUtil.loadData("/weapon.dat");
            playerImage = GameUtil.loadImage("/player.png");
            weaponImage = GameUtil.loadImage("/weapon.png");
            tileImage = GameUtil.loadImage("/tiles.png");
            backImage = GameUtil.loadImage("/back.png");
            for (int k = 0; k < KIND_NAMES.length; k++) {
                foeSheets[k] = GameUtil.loadData("/" + KIND_NAMES[k] + ".dat");
                foeImages[k] = GameUtil.loadImage("/" + KIND_NAMES[k] + ".png");
            }
            // Tile id 1 is the only id treated as ground, obstacle and ceiling.
            byte[] solid = {1};
            TileMap.groundTileIDList = solid;
            TileMap.obstacleTileIDList = solid;
            TileMap.ceilingTileIDList = solid;
        }
        int mapWidth = MAP_WIDTHS[stageIndex - 1];
        // The map and camera share the height 384; scrolling down by the full height pins the
        // camera at 320 - 384 = -64, so play starts at the map's bottom left with x still 0.
        tileMap = new TileMap(mapWidth, 384);
        tileMap.loadMap("/map" + stageIndex + ".dat");
        camera = new Camera(mapWidth, 384);
        Camera.scrollDown(384);
        // An existing hero keeps its stats across stages; only its map, place and state are reset
        // here.
        if (player == null) {
            player = new Player(playerSheet, camera, tileMap);
        }
        player.tmap = tileMap;
        player.ax = 40;
        player.ay = GROUND;
        player.setRenderPos(Camera.getX(), Camera.getY());
        player.invulnerable = false;
        player.e2setState(5);
        Player.currentState = 5;
        // The weapon is made anew for each stage, and bolt and boss are cleared; createFoe sets
        // boss again if the stage has a row of the last kind.
        weapon = new Weapon(weaponSheet, camera, player);
        bolt = null;
        boss = null;
        // Every enemy of the stage is built now, but paintPlay drives each one only once its place
        // is awake.
        int[][] places = stageRows(FOES);
        foes = new Object[places.length];
        foeKinds = new int[places.length];
        foeX = new int[places.length];
        awake = new boolean[places.length];
        for (int n = 0; n < places.length; n++) {
            foeKinds[n] = places[n][1];
            foeX[n] = places[n][2];
            foes[n] = createFoe(places[n][1], places[n][2], places[n][3]);
        }
        places = stageRows(LOOT);
        itemList = new LootHolder[places.length];
        for (int n = 0; n < places.length; n++) {
            LootHolder loot = new LootHolder(camera, player);
            loot.heldItem = places[n][1];
            loot.heldCount = places[n][2];
            loot.baseX = places[n][3];
            loot.baseY = places[n][4];
            itemList[n] = loot;
        }
        refreshItemImages();
        exit = new HitBox(camera);
        // The exit is 32 by 60, placed 48 from the map's right edge with its bottom at GROUND + 8;
        // for stage 1 it spans x 2512 to 2544 and y 300 to 360.
        exit.x = mapWidth - 48;
        exit.y = GROUND - 52;
        exit.width = 32;
        exit.height = 60;
    }

    /**
     * The rows of a placement table that belong to the current stage.
     */
    private int[][] stageRows(int[][] table) {
        // Two passes: the first counts the matches to size the result, the second stores the
        // matching row references in table order; no match gives an empty array.
        int count = 0;
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == stageIndex) {
                count++;
            }
        }
        int[][] rows = new int[count][];
        for (int i = 0, n = 0; i < table.length; i++) {
            if (table[i][0] == stageIndex) {
                rows[n++] = table[i];
            }
        }
        return rows;
    }

    private Chaser createChaser(int x, int y) {
        // Chasers made here all draw with the chaser sheet, whether placed on the map or sent out
        // as parts of an actor or the boss.
        Chaser chaser = new Chaser(foeSheets[3], camera, player);
        chaser.originX = x;
        chaser.originY = y;
        return chaser;
    }

    private Object createFoe(int kind, int x, int y) {
        // Each kind has its own anchor fields, baseX and baseY or originX and originY, filled from
        // the FOES row's x and y.
        switch (kind) {
            case 0:
                Enemy enemy = new Enemy(foeSheets[0], camera, player);
                enemy.baseX = x;
                enemy.baseY = y;
                enemy.swayRange = 40;
                return enemy;
            case 1:
                Enemy2 enemy2 = new Enemy2(foeSheets[1], camera, player);
                enemy2.baseX = x;
                enemy2.baseY = y;
                return enemy2;
            case 2:
                Monster monster = new Monster(foeSheets[2], camera, player);
                monster.baseX = x;
                monster.baseY = y;
                return monster;
            case 3:
                return createChaser(x, y);
            case 4:
                Patroller patroller = new Patroller(foeSheets[4], camera, player);
                patroller.originX = x;
                patroller.originY = y;
                return patroller;
            case 5:
                Patrol patrol = new Patrol(foeSheets[5], camera, player);
                patrol.originX = x;
                patrol.originY = y;
                return patrol;
            case 6:
                Platform platform = new Platform(foeSheets[6], camera, player);
                platform.baseX = x;
                platform.baseY = y;
                return platform;
            case 7:
                Turret turret = new Turret(foeSheets[7], camera, player);
                turret.baseX = x;
                turret.baseY = y;
                return turret;
            case 8:
                Actor actor = new Actor(foeSheets[8], camera, player);
                actor.originX = x;
                actor.originY = y;
                // Both parts start dead, and driveParts skips a part while its dead flag is set.
                actor.parts = new Chaser[]{createChaser(x, y), createChaser(x, y)};
                actor.parts[0].dead = true;
                actor.parts[1].dead = true;
                return actor;
            // Any kind past 8 builds the boss and also stores it in the boss field, which the exit
            // check and driveFoe's default branch read.
            default:
                boss = new Boss(foeSheets[9], camera, player);
                boss.anchorX = x;
                boss.anchorY = y;
                boss.baseY = 60;
                boss.arms = new Chaser[]{createChaser(x, y), createChaser(x, y)};
                boss.arms[0].dead = true;
                boss.arms[1].dead = true;
                // A single leg whose active flag starts true; driveFoe drives it only while that
                // flag is false.
                boss.legs = new Enemy2[]{new Enemy2(foeSheets[1], camera, player)};
                boss.legs[0].active = true;
                return boss;
        }
    }

    private void paintPlay(Graphics g) {
        // The soft keys are checked before anything moves, so opening the status screen or pausing
        // skips the rest of this frame.
        if (consumeKeyPress(LEFT_SOFT)) {
            cursor = 0;
            setState((byte) 5);
            return;
        }
        if (consumeKeyPress(RIGHT_SOFT)) {
            setState(PAUSED);
            return;
        }
        movePlayer();
        // The state is checked again after moving, and drawing stops if it is no longer play.
        if (state != 3) {
            return;
        }
        // Three copies 240 apart, so any backX between -239 and 239 fills the width.
        drawImage(g, backImage, backX - 240, 40 + backY);
        drawImage(g, backImage, backX, 40 + backY);
        drawImage(g, backImage, backX + 240, 40 + backY);
        // Only tiles near the view are drawn: at most 21 rows and 16 columns from the shifted row
        // and column, kept inside the map's 16-pixel grid; id 0 is empty, and id n takes the 16 by
        // 16 cell at x (n - 1) * 16 of the tile strip.
        tileMap.setTileShift(Camera.getX(), Camera.getY());
        for (int row = tileMap.getRowShift(); row < Camera.mapHeight / 16 && row <= tileMap.getRowShift() + 20; row++) {
            for (int col = tileMap.getColShift(); col < Camera.mapWidth / 16 && col <= tileMap.getColShift() + 15; col++) {
                if (row >= 0 && col >= 0 && TileMap.mapTiles[row][col] != 0) {
                    g.drawRegion(tileImage, (TileMap.mapTiles[row][col] - 1) * 16, 0, 16, 16, 0,
                            col * 16 + Camera.getX(), row * 16 + Camera.getY(), 20);
                }
            }
        }
        for (int i = 0; i < itemList.length; i++) {
            LootHolder loot = itemList[i];
            // heldItem 0 marks an item already taken; tryStoreItem runs after the item is drawn
            // each frame.
            if (loot.heldItem != 0) {
                loot.updatePosition();
                drawItem(g, loot.heldItem, loot.posX, loot.posY);
                loot.tryStoreItem(player);
            }
        }
        // Animations 1, 4 and 6 are the three swing steps started by startSwing; the weapon is
        // drawn and can hit only during them.
        boolean swinging = player.e2currentAnimation == 1 || player.e2currentAnimation == 4
                || player.e2currentAnimation == 6;
        if (swinging) {
            weapon.updateFacing();
            weapon.draw(g, weaponImage);
        }
        for (int i = 0; i < foes.length; i++) {
            // foeX plus the camera x is the place's screen x; foeX 420 with camera x 0 gives 420,
            // so that enemy wakes once the camera x falls to -181 or below.
            awake[i] = awake[i] || foeX[i] + Camera.getX() < Camera.getViewWidth();
            if (foes[i] != null && awake[i]) {
                driveFoe(g, i, swinging);
            }
        }
        wave = null;
        if (boss == null) {
            g.setColor(65280);
            g.fillRect(exit.x + Camera.getX(), exit.y + Camera.getY(), exit.width, exit.height);
        }
        // Animation 14 plays through regular0 and switches to game over once it has ended;
        // movePlayer does nothing while it runs.
        if (player.e2currentAnimation == 14) {
            player.regular0(g, playerImage);
            if (player.e2AnimationEnd) {
                setState(GAME_OVER);
            }
        } else {
            player.regular(g, playerImage);
        }
        if (bolt != null) {
            drawShot(g, bolt);
        }
        paintHud(g);
        // The exit counts only once no boss is left; touching either half of it ends the stage.
        if (boss == null && (exit.hitsLeftHalf(player) || exit.hitsRightHalf(player))) {
            afterMessage = (byte) (stageIndex == 1 ? 1 : 0);
            message = stageIndex == 1 ? "\u042d\u0442\u0430\u043f \u043f\u0440\u043e\u0439\u0434\u0435\u043d!"
                    : "\u041f\u043e\u0431\u0435\u0434\u0430! \u0418\u0433\u0440\u0430 \u043f\u0440\u043e\u0439\u0434\u0435\u043d\u0430";
            setState(MESSAGE);
        }
    }

    /**
     * Moves the hero by the held keys: walking and swinging on the ground, the jump and the fall
     * through updateStateMachine, the knock-back of a hit through updateMovementState.
     */
    private void movePlayer() {
        int anim = player.e2currentAnimation;
        // The arrow codes and the digit codes 4 and 6 both steer.
        boolean left = isKeyDown(LEFT) || isKeyDown((byte) 4);
        boolean right = isKeyDown(RIGHT) || isKeyDown((byte) 6);
        if (anim == 14) {
            return;
        }
        // During animation 11 updateMovementState has control, and only the magic keys below are
        // still read.
        if (anim == 11) {
            player.updateMovementState();
        } else if (Player.currentState == 8 || Player.currentState == 9 || Player.currentState == 10) {
            if (left) {
                player.moveLeft(player.moveFactor);
            } else if (right) {
                player.moveRight(player.moveFactor);
            }
            player.updateStateMachine();
        } else {
            // On the ground the state is reset to 5 every frame, and a fall found below turns it
            // into 10.
            Player.currentState = 5;
            boolean fire = consumeKeyPress(FIRE) || consumeKeyPress((byte) 5);
            if (anim == 1 || anim == 4 || anim == 6) {
                // Fire during swing 1 starts swing 4, and during swing 4 starts swing 6, the last
                // step; a new step needs the weapon's current sequence to have finished, and
                // otherwise restWhenDone runs.
                if (fire && weapon.finished && anim != 6) {
                    startSwing(anim == 1 ? 4 : 6);
                } else {
                    player.restWhenDone();
                }
            } else if (fire) {
                startSwing(1);
            } else if (consumeKeyPress(UP) || consumeKeyPress((byte) 2)) {
                // A jump starts in state 8 with deltaY 14.
                Player.currentState = 8;
                player.deltaY = 14;
                player.e2setState(8);
            } else if (left || right) {
                player.e2setState(2);
                if (left) {
                    player.moveLeft(player.moveFactor);
                } else {
                    player.moveRight(player.moveFactor);
                }
            } else {
                player.e2setState(5);
            }
            // Ground is checked after every ground action; if it set animation 10, the hero enters
            // state 10 with zero vertical speed.
            player.fallIfNoGround();
            if (player.e2currentAnimation == 10) {
                Player.currentState = 10;
                player.deltaY = 0;
            }
        }
        // Key 1 casts a bolt for 5 magic only while none is in flight; it starts 30 above the feet
        // with velocity 8 toward the side the hero faces.
        if ((consumeKeyPress((byte) 1) && magic >= 5 && bolt == null)) {
            magic -= 5;
            bolt = new Hero(camera, player, 16, 16);
            bolt.worldX = player.ax;
            bolt.worldY = player.ay - 30;
            bolt.velocityX = player.faceLeft ? -8 : 8;
        }
        // Key 3 casts the wave for 10 magic, limited only by the magic left.
        if (consumeKeyPress((byte) 3) && magic >= 10) {
            magic -= 10;
            wave = new Hero(camera, player, 16, 16);
        }
        if (bolt != null) {
            bolt.update();
            if (bolt.isOffScreen()) {
                bolt = null;
            }
        }
        // The hero's position is updated once, after every kind of movement above.
        player.updatePosition();
    }

    private void startSwing(int anim) {
        // The hero animation and the weapon sequence share the same number, and the weapon
        // animation restarts for the new step.
        player.e2setState(anim);
        weapon.sequenceId = anim;
        weapon.resetAnimation();
    }

    /**
     * Runs one enemy for a frame by its state, lets the sword and the magic hit it while it
     * lives, and takes it off the stage once it is beaten and, where it leaves coins, they are
     * picked up.
     */
    private void driveFoe(Graphics g, int i, boolean swinging) {
        // The image is chosen by kind; parts and the boss's leg pass their own image to the
        // helpers.
        Image image = foeImages[foeKinds[i]];
        switch (foeKinds[i]) {
            case 0:
                Enemy enemy = (Enemy) foes[i];
                // State 3 is the beaten enemy: it is only moved and drawn, and removed once
                // isInAttackRange returns true.
                if (enemy.state == 3) {
                    enemy.updateScreenPosition();
                    enemy.draw(g, image);
                    if (enemy.isInAttackRange()) {
                        foes[i] = null;
                    }
                    return;
                }
                if (enemy.state == 0) {
                    enemy.updateSwayAndAttack();
                } else if (enemy.state == 1) {
                    enemy.updateSprite();
                    enemy.attackPlayer();
                    drawShot(g, enemy.sprite);
                } else {
                    enemy.updateRetreat();
                }
                enemy.updateScreenPosition();
                enemy.draw(g, image);
                // Hits are applied after drawing, in the order sword, bolt, wave; every other kind
                // below repeats this order.
                if (swinging) {
                    weapon.attackTarget(enemy);
                }
                if (bolt != null) {
                    bolt.collide(enemy);
                }
                if (wave != null) {
                    wave.bounceOff(enemy);
                }
                return;
            case 1:
                Enemy2 enemy2 = (Enemy2) foes[i];
                // The && order calls stompEnemy2 only while the enemy lies beaten, and removes it
                // once that returns true.
                if (driveEnemy2(g, enemy2, image, swinging) && enemy2.stompEnemy2()) {
                    foes[i] = null;
                }
                return;
            case 2:
                Monster monster = (Monster) foes[i];
                // State 2 is the beaten monster; it leaves once tryDamagePlayer returns true.
                if (monster.state == 2) {
                    monster.updatePosition();
                    monster.drawAndAnimate(g, image);
                    if (monster.tryDamagePlayer()) {
                        foes[i] = null;
                    }
                    return;
                }
                if (monster.state == 0) {
                    monster.update();
                } else {
                    monster.strike();
                }
                monster.updatePosition();
                monster.draw(g, image);
                if (swinging) {
                    weapon.attackTarget(monster);
                }
                if (bolt != null) {
                    bolt.collide(monster);
                }
                if (wave != null) {
                    wave.bounceOff(monster);
                }
                return;
            case 3:
                Chaser chaser = (Chaser) foes[i];
                // The beaten chaser is removed once checkPickup returns true, which is called only
                // while it lies beaten.
                if (driveChaser(g, chaser, image, swinging) && chaser.checkPickup()) {
                    foes[i] = null;
                }
                return;
            case 4:
                Patroller patroller = (Patroller) foes[i];
                patroller.update();
                patroller.render(g, image);
                if (swinging) {
                    weapon.attackTarget(patroller);
                }
                if (bolt != null) {
                    bolt.collide(patroller);
                }
                if (wave != null) {
                    wave.bounceOff(patroller);
                }
                // These three kinds each mark removal with one field reaching 1 (kind,
                // startOffset, standTime), checked after this frame's hits and drawing.
                if (patroller.kind == 1) {
                    foes[i] = null;
                }
                return;
            case 5:
                Patrol patrol = (Patrol) foes[i];
                patrol.update();
                patrol.paint(g, image);
                if (swinging) {
                    weapon.attackTarget(patrol);
                }
                if (bolt != null) {
                    bolt.collide(patrol);
                }
                if (wave != null) {
                    wave.bounceOff(patrol);
                }
                if (patrol.startOffset == 1) {
                    foes[i] = null;
                }
                return;
            case 6:
                Platform platform = (Platform) foes[i];
                platform.update();
                platform.regular(g, image);
                if (swinging) {
                    weapon.attackTarget(platform);
                }
                if (bolt != null) {
                    bolt.collide(platform);
                }
                if (wave != null) {
                    wave.bounceOff(platform);
                }
                if (platform.standTime == 1) {
                    foes[i] = null;
                }
                return;
            case 7:
                Turret turret = (Turret) foes[i];
                // Phase 0 acts; any other phase moves, resets and draws the shots; phase 2 removes
                // the turret after this frame's drawing.
                if (turret.phase == 0) {
                    turret.update();
                } else {
                    turret.updateShots();
                    turret.resetShots();
                    for (int s = 0; s < turret.shots.length; s++) {
                        drawShot(g, turret.shots[s]);
                    }
                }
                turret.paint(g, image);
                if (swinging) {
                    weapon.attackTarget(turret);
                }
                if (bolt != null) {
                    bolt.collide(turret);
                }
                if (wave != null) {
                    wave.bounceOff(turret);
                }
                if (turret.phase == 2) {
                    foes[i] = null;
                }
                return;
            case 8:
                Actor actor = (Actor) foes[i];
                // State 3 is the beaten actor; it leaves once tryHit returns true.
                if (actor.state == 3) {
                    actor.updatePosition();
                    actor.draw(g, image);
                    if (actor.tryHit()) {
                        foes[i] = null;
                    }
                    return;
                }
                if (actor.state == 0) {
                    actor.update();
                } else if (actor.state == 1) {
                    actor.updateProjectile();
                    actor.updateAim();
                } else {
                    actor.updateCombo();
                }
                // The parts are driven before the actor is drawn, so the actor is painted over
                // them.
                driveParts(g, actor.parts, swinging);
                actor.updatePosition();
                actor.draw(g, image);
                if (swinging) {
                    weapon.attackTarget(actor);
                }
                if (bolt != null) {
                    bolt.collide(actor);
                }
                if (wave != null) {
                    wave.bounceOff(actor);
                }
                return;
            default:
                // Each state has its own step; state 1 also draws the boss's body shot, and states
                // 5 and above do nothing here.
                switch (boss.state) {
                    case 0:
                        boss.update();
                        break;
                    case 1:
                        boss.updateHit();
                        boss.hitNext();
                        drawShot(g, boss.bodySprite);
                        break;
                    case 2:
                        boss.onAnimation();
                        break;
                    case 3:
                        boss.doAttackPhase();
                        break;
                    case 4:
                        boss.onHit();
                        break;
                    default:
                        break;
                }
                driveParts(g, boss.arms, swinging);
                // The leg is driven only while inactive and below state 3; once it lies beaten and
                // its animation has ended, state 3 stops it from being driven again.
                if (!boss.legs[0].active && boss.legs[0].state < 3
                        && driveEnemy2(g, boss.legs[0], foeImages[1], swinging) && boss.legs[0].e2AnimationEnd) {
                    boss.legs[0].state = 3;
                }
                boss.updatePosition();
                boss.paint(g, image);
                if (swinging) {
                    weapon.attackTarget(boss);
                }
                if (bolt != null) {
                    bolt.collide(boss);
                }
                if (wave != null) {
                    wave.bounceOff(boss);
                }
                // State 5 clears both the slot and the boss field, which brings up the exit.
                if (boss.state == 5) {
                    foes[i] = null;
                    boss = null;
                }
                return;
        }
    }

    /**
     * Drives the Chasers that an Actor or the Boss sends out; a part whose defeat has played out
     * is taken back as state 3.
     */
    private void driveParts(Graphics g, Chaser[] parts, boolean swinging) {
        for (int p = 0; p < parts.length; p++) {
            // The && chain drives only living parts, and marks a part dead, in state 3, only while
            // driveChaser reports it beaten and its animation has finished.
            if (!parts[p].dead && driveChaser(g, parts[p], foeImages[3], swinging) && parts[p].finished) {
                parts[p].state = 3;
                parts[p].dead = true;
            }
        }
    }

    /**
     * Returns true while the Chaser lies beaten (state 2).
     */
    private boolean driveChaser(Graphics g, Chaser chaser, Image image, boolean swinging) {
        // In state 2 or above the chaser is only moved and drawn with looping frames; no hits
        // apply to it.
        if (chaser.state >= 2) {
            chaser.updatePosition();
            chaser.renderLooping(g, image);
            return true;
        }
        if (chaser.state == 0) {
            chaser.update();
        } else {
            chaser.hurtPlayer();
        }
        chaser.updatePosition();
        chaser.render(g, image);
        if (swinging) {
            weapon.attackTarget(chaser);
        }
        if (bolt != null) {
            bolt.collide(chaser);
        }
        if (wave != null) {
            wave.bounceOff(chaser);
        }
        return false;
    }

    /**
     * Returns true while the Enemy2 lies beaten (state 2).
     */
    private boolean driveEnemy2(Graphics g, Enemy2 enemy, Image image, boolean swinging) {
        // In state 2 or above the enemy only runs its beaten update and drawing; no hits apply to
        // it.
        if (enemy.state >= 2) {
            enemy.update0();
            enemy.regular0(g, image);
            return true;
        }
        if (enemy.state == 0) {
            enemy.e2Update();
        } else {
            enemy.e2AttackState();
        }
        enemy.e2regular(g, image);
        if (swinging) {
            weapon.attackTarget(enemy);
        }
        if (bolt != null) {
            bolt.collide(enemy);
        }
        if (wave != null) {
            wave.bounceOff(enemy);
        }
        return false;
    }

    private void drawShot(Graphics g, Hero shot) {
        // Shots are plain filled rectangles at their screen position and size.
        g.setColor(16729156);
        g.fillRect(shot.screenX, shot.screenY, shot.width, shot.height);
    }

    private void paintHud(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(16777215);
        g.drawString(hudLabels[0] + player.playerHealth + "/" + player.maxHealth + " " + hudLabels[1] + magic,
                2, 2, 20);
        g.drawString(hudLabels[2] + player.playerLevel + " " + hudLabels[3] + player.igcash, 2, 18, Graphics.TOP | Graphics.LEFT);
        g.setColor(16776960);
        // The level-up banner shows while levelUpTimer is above 0, counting down one per drawn
        // frame.
        if (player.levelUpTimer > 0) {
            player.levelUpTimer--;
            g.drawString("\u041d\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c!", 120, 60, Graphics.TOP | Graphics.HCENTER);
        }
        if (player.pendingRecoil) {
            g.drawString("\u0423\u0440\u043e\u0432\u0435\u043d\u044c 10: \u0441\u0438\u043b\u0430 \u0440\u0430\u0441\u0442\u0451\u0442!",
                    120, 80, 17);
            // The timer is lowered before the test, so a timer of 3 shows the banner for 3 frames
            // before pendingRecoil is cleared.
            if (--player.milestoneTimer <= 0) {
                player.pendingRecoil = false;
            }
        }
    }

    private void paintStatus(Graphics g) {
        drawImage(g, statusImage, 0, 0);
        // values and labels are parallel: each value is drawn beside the hudLabels entry at the
        // same position in labels, 20 pixels per row.
        int[] values = {player.playerHealth, magic, player.playerLevel, player.igcash, player.playerAttackCount,
                player.attackFactor, player.experience, player.experPool};
        int[] labels = {0, 1, 2, 3, 7, 8, 9, 12};
        for (int i = 0; i < values.length; i++) {
            g.setColor(16777215);
            g.drawString(hudLabels[labels[i]], 10, 40 + i * 20, Graphics.TOP | Graphics.LEFT);
            drawNumber(g, values[i], 110, 42 + i * 20);
        }
        // The maximum health is drawn at the right of the first row, the health row.
        drawNumber(g, player.maxHealth, 180, 42);
        // Equipped items are drawn in slot order, 37 pixels apart; empty slots are skipped.
        for (int s = 0; s < equipment.length; s++) {
            if (equipment[s][0] != 0) {
                drawItem(g, equipment[s][0], 10 + s * 37, 210);
            }
        }
        for (int i = 0; i < 3; i++) {
            g.setColor(i == cursor ? 16776960 : 16777215);
            g.drawString(hudLabels[4 + i], 10 + i * 78, 280, Graphics.TOP | Graphics.LEFT);
        }
        if (consumeKeyPress(LEFT)) {
            // (cursor + 2) % 3 steps back with wrap-around, so 0 goes to 2.
            cursor = (cursor + 2) % 3;
        } else if (consumeKeyPress(RIGHT)) {
            cursor = (cursor + 1) % 3;
        } else if (consumeAnyKey(cancelKeys)) {
            // Item images are refreshed on the way back to play, since equipment may have changed.
            refreshItemImages();
            setState((byte) 3);
        } else if (consumeAnyKey(confirmKeys)) {
            // Confirming entry 0 does nothing; 1 opens the bag on its first row, and 2 opens the
            // save prompt with yes chosen.
            if (cursor == 1) {
                cursor = 0;
                setState((byte) 9);
            } else if (cursor == 2) {
                choice = true;
                setState(SAVE);
            }
        }
    }

    /**
     * Draws a number with the digits of num.png, ten cells side by side.
     */
    private void drawNumber(Graphics g, int value, int x, int y) {
        // Each digit selects its cell in the ten-cell strip; with a 100-wide strip, 7 starts at x
        // 70, and digits are spaced one pixel apart.
        String digits = String.valueOf(value);
        int w = numImage.getWidth() / 10;
        for (int i = 0; i < digits.length(); i++) {
            g.drawRegion(numImage, (digits.charAt(i) - '0') * w, 0, w, numImage.getHeight(), Sprite.TRANS_NONE, x + i * (w + 1), y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawItem(Graphics g, int type, int x, int y) {
        // Types 1 to 8 use an item image; any other type, or a missing image, is drawn as a 12 by
        // 12 square, in one colour for type 9 and another otherwise.
        Image[] images = {null, daoImage, jianImage, gunImage, armorImage, shoeImage, ringImage, necklaceImage, helmetImage};
        if (type < images.length && images[type] != null) {
            g.drawImage(images[type], x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(type == 9 ? 16711680 : 255);
            g.fillRect(x + 4, y + 4, 12, 12);
        }
    }

    private void paintInventory(Graphics g) {
        g.setColor(16769828);
        g.drawString(hudLabels[5], 120, 10, Graphics.TOP | Graphics.HCENTER);
        // Bag rows are 30 pixels apart, each with its image and the name getItemName gives for its
        // type and level.
        int[][] bag = player.boxes;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i][0] != 0) {
                drawItem(g, bag[i][0], 10, 40 + i * 30);
            }
            g.setColor(i == cursor ? 16776960 : 16777215);
            g.drawString(LootHolder.getItemName(bag[i][0], bag[i][1]), 40, 42 + i * 30, Graphics.TOP | Graphics.LEFT);
        }
        // All six equipment slots are listed below the bag, empty ones included.
        for (int s = 0; s < equipment.length; s++) {
            g.setColor(16777215);
            g.drawString(LootHolder.getItemName(equipment[s][0], equipment[s][1]), 40, 170 + s * 20, Graphics.TOP | Graphics.LEFT);
        }
        if (consumeKeyPress(UP)) {
            // Wraps within the bag's row count, so up from the first row goes to the last.
            cursor = (cursor + bag.length - 1) % bag.length;
        } else if (consumeKeyPress(DOWN)) {
            cursor = (cursor + 1) % bag.length;
        } else if (consumeAnyKey(cancelKeys)) {
            // Back on the status screen, the cursor rests on the bag entry.
            cursor = 1;
            setState((byte) 5);
        } else if (consumeAnyKey(confirmKeys)) {
            useItem(cursor);
        }
    }

    /**
     * Uses a potion (types 9 and 10) or equips the item in its slot, putting what was there back
     * into the bag.
     */
    public final void useItem(int slot) {
        // item is the bag row itself, so the writes below change the bag directly.
        int[] item = player.boxes[slot];
        int type = item[0];
        if (type == 0) {
            return;
        }
        int[] stats = LootHolder.fillItemStats(type, item[1]);
        // Types 9 and above are used up: stats[3] heals and stats[4] restores magic, each capped
        // at its maximum, and then the row is emptied.
        if (type >= 9) {
            player.playerHealth = Math.min(player.playerHealth + stats[3], player.maxHealth);
            magic = Math.min(magic + stats[4], maxMagic);
            item[0] = 0;
            item[1] = 0;
            return;
        }
        // The new item's bonuses are added before the worn item's are taken off; swapping a +3
        // weapon for a +5 leaves a net gain of 2.
        player.playerAttackCount += stats[1];
        player.attackFactor += stats[2];
        // Types 1 to 3 share slot 0, and types 4 to 8 go to slots 1 to 5 as type - 3.
        int[] worn = equipment[type <= 3 ? 0 : type - 3];
        if (worn[0] != 0) {
            stats = LootHolder.fillItemStats(worn[0], worn[1]);
            player.playerAttackCount -= stats[1];
            player.attackFactor -= stats[2];
        }
        // The worn pair is copied before being overwritten, so the old item lands in the bag row;
        // an empty slot leaves the row empty.
        int[] old = {worn[0], worn[1]};
        worn[0] = item[0];
        worn[1] = item[1];
        item[0] = old[0];
        item[1] = old[1];
    }

    private void paintChoice(Graphics g) {
        // The yes and no images are loaded the first time a prompt opens and then kept.
        if (yesImage == null) {
            yesImage = GameUtil.loadImage("/yes.png");
            noImage = GameUtil.loadImage("/no.png");
        }
        g.setColor(16769828);
        g.drawString(state == SAVE ? hudLabels[6] + "?"
                : "\u041a\u0443\u043f\u0438\u0442\u044c \u044d\u0442\u0430\u043f 2 \u043f\u043e SMS?", 120, 100, 17);
        g.setColor(16776960);
        // The frame sits 2 pixels around whichever image is chosen.
        g.drawRect(choice ? 38 : 138, 148, 64, 34);
        drawImage(g, yesImage, 40, 150);
        drawImage(g, noImage, 140, 150);
        if (consumeKeyPress(LEFT) || consumeKeyPress(RIGHT)) {
            choice = !choice;
        }
        boolean confirmed = consumeAnyKey(confirmKeys);
        // Cancel counts as confirming no.
        if (consumeAnyKey(cancelKeys)) {
            choice = false;
            confirmed = true;
        }
        if (!confirmed) {
            return;
        }
        if (state == SAVE) {
            if (choice) {
                save();
            }
            // Whether saved or not, the game returns to the status screen with the cursor on the
            // save entry.
            cursor = 2;
            setState((byte) 5);
        } else if (choice) {
            setState(WAITING);
            // The purchase runs on its own thread so paint keeps drawing the waiting screen; the
            // outcome arrives through buy's failure message or through load().
            new Thread(new Runnable() {
                public void run() {
                    buy();
                }
            }).start();
        } else {
            // Declining the purchase returns to the menu.
            setState((byte) 2);
        }
    }

    /**
     * Sends the purchase of stage 2. An unpaid answer says so and returns to the menu; a paid one
     * waits on the waiting screen until load unlocks the stage.
     */
    public final void buy() {
        // The session is created once and reused; this object serves as both path sets, so getPath
        // and the load callbacks come back here.
        if (session == null) {
            session = new GameSession();
            session.primaryPaths = this;
            session.fallbackPaths = this;
            session.setPort(12);
        }
        // When submit returns false the failure message is shown with afterMessage 0, so
        // confirming it returns to the menu.
        if (!session.submit(2)) {
            afterMessage = 0;
            message = "\u041e\u043f\u043b\u0430\u0442\u0430 \u043d\u0435 \u043f\u0440\u043e\u0448\u043b\u0430";
            setState(MESSAGE);
        }
    }

    public String getPath() {
        return "/pack2.res";
    }

    public void load() {
        // Called back on a paid purchase; the waiting state sees the flag on its next frame and
        // starts stage 2.
        stageBought = true;
    }

    public void load(int header, Utils[] entries) {
        // The header number becomes the ranking title, and the listed names come from StringTable
        // rather than from entries.
        message = String.valueOf(header);
        setState(RANKING);
    }

    private void paintRanking(Graphics g) {
        g.setColor(16769828);
        g.drawString(message, 120, 10, Graphics.TOP | Graphics.HCENTER);
        String[] names = StringTable.getNames();
        for (int i = 0; i < names.length; i++) {
            g.drawString((i + 1) + ". " + names[i], 20, 40 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        // Any pressed key leaves the ranking for the menu and drops the keys.
        if (pressedKeys != 0) {
            clearKeys();
            setState((byte) 2);
        }
    }

    /**
     * Stage 2 is played only once it is bought; otherwise the purchase is offered.
     */
    private void startStage(int stage) {
        if (stage == 2 && !stageBought) {
            choice = true;
            setState(BUY);
            return;
        }
        // Sets the stage, rebuilds it and shows its stage text before play.
        stageIndex = stage;
        loadStage();
        setState((byte) 10);
    }

    private void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Layout: stage as an int, the bought flag, nine ints in this order, then the bag
            // pairs and the six equipment pairs; continueGame reads them back in exactly this
            // order.
            out.writeInt(stageIndex);
            out.writeBoolean(stageBought);
            int[] values = {player.playerHealth, player.maxHealth, player.playerLevel, player.experience,
                    player.experPool, player.igcash, player.playerAttackCount, player.attackFactor, magic};
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            writePairs(out, player.boxes);
            writePairs(out, equipment);
        } catch (IOException e) {
            // On a write error nothing is stored.
            return;
        }
        GameUtil.readRecord(false, bytes.toByteArray(), "save");
    }

    private static void writePairs(DataOutputStream out, int[][] pairs) throws IOException {
        // Two ints per row; only columns 0 and 1 are written.
        for (int i = 0; i < pairs.length; i++) {
            out.writeInt(pairs[i][0]);
            out.writeInt(pairs[i][1]);
        }
    }

    private static void readPairs(DataInputStream in, int[][] pairs) throws IOException {
        // Rows are filled in place, so the arrays must have as many rows as when the save was
        // written.
        for (int i = 0; i < pairs.length; i++) {
            pairs[i][0] = in.readInt();
            pairs[i][1] = in.readInt();
        }
    }

    /**
     * Reads the save back and resumes its stage with that hero; with no save it says so and stays
     * in the menu.
     */
    private void continueGame() {
        byte[] data = GameUtil.readRecord(true, null, "save");
        if (data == null) {
            notice = "\u041d\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f";
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // The stage fields come first because loadStage reads stageIndex, and player is
            // dropped so loadStage builds a fresh hero for the saved stats to overwrite.
            stageIndex = in.readInt();
            stageBought = in.readBoolean();
            player = null;
            loadStage();
            player.playerHealth = in.readInt();
            player.maxHealth = in.readInt();
            player.playerLevel = in.readInt();
            player.experience = in.readInt();
            player.experPool = in.readInt();
            player.igcash = in.readInt();
            player.playerAttackCount = in.readInt();
            player.attackFactor = in.readInt();
            magic = in.readInt();
            readPairs(in, player.boxes);
            readPairs(in, equipment);
        } catch (IOException e) {
            // On a read error the state is not changed, so the menu stays on screen.
            return;
        }
        clearKeys();
        choice = true;
        // A saved stage 2 that is not bought goes to the purchase prompt instead of play.
        setState(stageIndex == 2 && !stageBought ? BUY : (byte) 3);
    }

    private static void drawImage(Graphics g, Image image, int x, int y) {
        // Null images are skipped, so art that failed to load is simply not drawn.
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
