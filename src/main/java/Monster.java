/*
 * A patrolling enemy paces sideways around its base position, chases and knocks back the player on
 * contact, and launches an attack once contact has built up a charge. update() handles pacing,
 * charging and body contact, strike() applies the attack box, and draw() or drawAndAnimate()
 * render the current frame and step its animation. All collision checks take boxes from the shared
 * SpriteSheet, offset by baseX plus xOffset, and compare them with the player's ax/ay bounds. The
 * bounds come from a player box from world.getBounds().
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Monster {

    private SpriteSheet spriteSet;
    private Camera camera;
    private Player world;
    public int baseX, baseY;
    public int animId;
    public int frameIndex;
    public byte frameTick;
    public int spriteFrame;
    public boolean animDone;
    public int[] frameBox;
    public boolean visible;
    public boolean dead;

    public int screenX;
    public int screenY;

    public int[] lengths = {15, 15, 15, 15, 15, 15, 15, 15, 15, 15};
    /**
     * True means the monster walks right (xOffset grows), draws mirrored, and uses the mirrored
     * attack box in inStrikeRange.
     */
    private boolean flipX = true;
    private boolean flipY;
    public int state = MONSTER_IDLE;
    public int moveSpeed = 2;
    public int turnSpeed = 5;
    // states
    private static final int MONSTER_IDLE = 0;
    private static final int MONSTER_ATTACK = 1;

    /**
     * Horizontal displacement from baseX: pacing keeps it between 0 and maxOffset, but chasing can
     * move it past either end.
     */
    private int xOffset = 0;

    /**
     * Counts consecutive updates with the player inside the touch box, capped at chargeLimit, and
     * reset whenever contact is lost or the player is invulnerable.
     */
    private int chargeCount = 0;
    private int chargeLimit = 20;

    public int maxDistance = 500;
    public int maxOffset = 10;

    public int stunTime = 30;
    public int hitTimeA = 100;
    public int hitTimeB = 100;

    /**
     * Extra margin added to both sides of the body box when deciding whether an attack may start.
     */
    private int searchRange = 80;

    public int[][] hitBoxes = {
            {-10, -3},
            {2, 10},
            {0, -5}
    };

    public Monster(SpriteSheet spriteSheet, Camera camera, Player player) {
        this.spriteSet = spriteSheet;
        this.camera = camera;
        this.world = player;
    }

    /**
     * Re-selecting the current animation is ignored so it does not restart; otherwise playback
     * restarts at frame 0 with animDone cleared.
     */
    private void setAnimation(int id) {
        if (id == animId) {
            return;
        }
        animDone = false;
        animId = id;
        frameIndex = 0;
        frameTick = 0;
        spriteFrame = spriteSet.getFrameId(animId, frameIndex);
    }

    public final void draw(Graphics g, Image mapImage) {
        if (isOnScreen()) {
            drawSprite(g, mapImage);
        }
        advanceFrame();
    }

    /**
     * Tests the current body box, placed at the screen position, against a 240x320 screen.
     */
    private boolean isOnScreen() {
        int[] box = getFrameBox();
        return (screenX + box[0] <= 240 && screenX + box[2] >= 0 &&
                screenY + box[1] <= 320 && screenY + box[3] >= 0);
    }

    private void drawSprite(Graphics g, Image mapImage) {
        try {
            spriteSet.drawFrame(g, mapImage, screenX, screenY, flipX, flipY, spriteFrame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looping playback: after the last frame it wraps to 0 and sets animDone, which strike() uses
     * to return to idle.
     */
    private void advanceFrame() {
        frameTick++;
        // frames stores (frame id, duration) byte pairs, so the odd entry is the number of ticks
        // this frame stays shown.
        if (frameTick < spriteSet.frames[animId][(frameIndex << 1) + 1]) {
            return;
        }
        frameIndex++;
        if (frameIndex > spriteSet.frameCounts[animId] - 1) {
            frameIndex = 0;
            animDone = true;
        }
        spriteFrame = spriteSet.getFrameId(animId, frameIndex);
        frameTick = 0;
    }

    /**
     * Plain overlap of the player's bounds with the body box at the monster's current position.
     */
    private boolean hitsPlayer() {
        int[] playerBox = world.getBounds();
        frameBox = spriteSet.getBox(spriteFrame);
        return world.ax + playerBox[2] >= frameBox[0] + baseX + xOffset
                && world.ax + playerBox[0] <= frameBox[2] + baseX + xOffset
                && world.ay + playerBox[3] >= frameBox[1] + baseY
                && world.ay + playerBox[1] <= frameBox[3] + baseY;
    }
    /**
     * The horizontal span runs from the box at xOffset 0 to the box at maxOffset, so it covers the
     * whole pacing range. Each overlapping call also adds one to the charge.
     */
    private boolean touchesPlayer() {
        int[] playerBox = world.getBounds();
        frameBox = spriteSet.getBox(spriteFrame);
        boolean hit = world.ax + playerBox[2] >= frameBox[0] + baseX + 0
                && world.ax + playerBox[0] <= frameBox[2] + baseX + maxOffset
                && world.ay + playerBox[3] >= frameBox[1] + baseY
                && world.ay + playerBox[1] <= frameBox[3] + baseY;
        if (hit) {
            chargeCount++;
            if (chargeCount >= chargeLimit) {
                chargeCount = chargeLimit;
            }
            return true;
        }
        return false;
    }

    public final void updatePosition() {
        this.screenX = baseX + Camera.getX() + xOffset;
        this.screenY = baseY + Camera.getY();
    }

    public final void update() {
        boolean charged = inAttackRange();
        // Uses the charge from earlier updates, since touchesPlayer only adds to it below. For
        // example, 20 updates in contact followed by one with the player within searchRange start
        // the attack.
        if (charged && chargeCount >= chargeLimit) {
            chargeCount = 0;
            // Faces the player by comparing screenX with world.x.
            flipX = screenX <= world.x;
            setAnimation(1);
            state = MONSTER_ATTACK;
        }

        // touchesPlayer runs first, so even an invulnerable player's contact adds to the charge
        // before it is cleared here.
        if (!touchesPlayer() || world.invulnerable) {
            chargeCount = 0;

            // Pacing: one pixel per update, turning when xOffset reaches maxOffset or drops to 0.
            if (flipX) {
                xOffset++;
                if (xOffset >= maxOffset) {
                    flipX = !flipX;
                }
            } else {
                xOffset--;
                if (xOffset <= 0) {
                    flipX = !flipX;
                }
            }
        } else {
            // A body hit puts the player in state 11 with deltaY 8, sets it invulnerable and hurts
            // it for stunTime.
            if (hitsPlayer()) {
                Player.currentState = world.e2currentAnimation;
                world.invulnerable = true;
                world.faceLeft = screenX <= world.x;
                world.deltaY = 8;
                world.e2setState(11);
                world.hurtPlayer(stunTime);
            }
            // Steps one pixel toward the player's ax and faces that way.
            if (world.ax < baseX + xOffset) {
                xOffset--;
                flipX = false;
            }
            if (world.ax > baseX + xOffset) {
                xOffset++;
                flipX = true;
            }
        }
        this.screenX = baseX + xOffset + Camera.getX();
        this.screenY = baseY + Camera.getY();
    }

    private boolean inAttackRange() {
        int[] playerBox = world.getBounds();
        frameBox = spriteSet.getBox(spriteFrame);
        return world.ay + playerBox[3] >= frameBox[1] + baseY
                && world.ay + playerBox[1] <= frameBox[3] + baseY
                && world.ax + playerBox[2] >= frameBox[0] + baseX + xOffset - searchRange
                && world.ax + playerBox[0] <= frameBox[2] + baseX + xOffset + searchRange;
    }

    /**
     * Hurts the player once per invulnerability period while it overlaps the attack box, then
     * drops back to idle when the attack animation reports done.
     */
    public final void strike() {
        if (inStrikeRange() && !world.invulnerable) {
            Player.currentState = world.e2currentAnimation;
            world.invulnerable = true;
            world.faceLeft = screenX <= world.x;
            world.deltaY = 8;
            world.e2setState(11);
            world.hurtPlayer(hitTimeA);
        }
        if (animDone) {
            setAnimation(0);
            state = MONSTER_IDLE;
        }
    }

    /**
     * getAltBox returns a fresh array, so shifting it here leaves the sheet's data unchanged.
     */
    private boolean inStrikeRange() {
        int[] playerBox = world.getBounds();
        if (!flipX) {
            frameBox = spriteSet.getAltBox(spriteFrame);
        } else {
            frameBox = spriteSet.getAltBox(spriteFrame);
            // dbX equals -(left + right), which mirrors the box about x = 0: [4, _, 12, _] becomes
            // [-12, _, -4, _].
            int dbX = -(frameBox[0] << 1) - (frameBox[2] - frameBox[0]);
            frameBox[0] += dbX;
            frameBox[2] += dbX;
        }
        return world.ay + playerBox[3] >= frameBox[1] + baseY
                && world.ay + playerBox[1] <= frameBox[3] + baseY
                && world.ax + playerBox[2] >= frameBox[0] + baseX + xOffset
                && world.ax + playerBox[0] <= frameBox[2] + baseX + xOffset;
    }

    public final void drawAndAnimate(Graphics g, Image mapImage) {
        if (isOnScreen()) {
            drawSprite(g, mapImage);
        }
        advanceAnimation();
    }

    /**
     * Non-looping playback: it stops on the last frame. animDone is set as soon as that frame is
     * entered, because of the >= test against count - 1.
     */
    private void advanceAnimation() {
        frameTick++;
        if (frameTick < spriteSet.frames[animId][(frameIndex << 1) + 1]) {
            return;
        }
        frameIndex++;
        if (frameIndex >= spriteSet.frameCounts[animId] - 1) {
            frameIndex = spriteSet.frameCounts[animId] - 1;
            animDone = true;
        }
        spriteFrame = spriteSet.getFrameId(animId, frameIndex);
        frameTick = 0;
    }

    public final int[] getFrameBox() {
        return spriteSet.getBox(spriteFrame);
    }

    /**
     * Reads frameBox as left by the last collision check, so it needs one of those checks to have
     * run first.
     */
    public final int getCenterY() {
        return screenY + (frameBox[1] / 2);
    }

    /**
     * Uses a fixed box 12 wide (-6..6) and 13 tall (-13..0) around the current position. On
     * overlap it gives the player money from GameUtil.randomInRange(1, 1000).
     */
    public final boolean tryDamagePlayer() {
        int[] playerBox = world.getBounds();
        if (world.ay + playerBox[3] >= -13 + baseY && world.ay + playerBox[1] <= baseY
                && world.ax + playerBox[2] >= (-6) + baseX + xOffset
                && world.ax + playerBox[0] <= 6 + baseX + xOffset) {
            world.addMoney(GameUtil.randomInRange(1, 1000));
            return true;
        }
        return false;
    }
}
