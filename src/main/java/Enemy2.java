/*
 * Drives one patrolling ground enemy. Each tick, e2Update walks it back and forth along an offset
 * from its base position, steps it toward the player while the player is inside its patrol span,
 * deals contact damage, and switches to animation 1 once the player has stayed near long enough.
 * e2AttackState then tests the attack box each tick and returns to animation 0 when the animation
 * finishes. Box tests compare map coordinates (baseX plus e2MovingPositionOffset against
 * player.ax), while e2x and e2y are screen coordinates rebuilt from the Camera after every update.
 * e2regular loops the animation, and regular0 stops on its last frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy2 {
    public int maxIdleTicks = 2200;
    public int e2attackVal = 50;
    public int e2chaseVal = 100;
    public int viewRange = 300;
    public int e2x;
    public int e2y;
    public int stepSize = 6;
    public int stepHeight = 12;
    public int[][] bounds;
    public int e2maxTurn = 100;
    /**
     * Extra band that inChaseRange adds on each side of the enemy box: 100 pixels each way.
     */
    private int e2distLastX = 100;
    /**
     * Counts consecutive updates with the player in move range, capped at e2delayDelta. The chase
     * switch in e2Update needs it at the cap, so the player must stay near for at least 20 updates
     * first.
     */
    private int e2delay = 0;
    private int e2delayDelta = 20;
    private SpriteSheet sprites;
    private boolean facingRight = true;
    private boolean facingUp;
    private Camera camera;
    private Player player;
    public int baseX;
    public int baseY;
    public int e2currentAnimation;
    public int e2currentFrame;
    public byte e2FrameCounter;
    public int e2currentFrameID;
    public boolean e2AnimationEnd = false;
    public int[] e2currentBoundingBox;
    public boolean hitFlag = false;
    public boolean active = false;
    public int[] stunTimers = { 15, 15, 15, 15, 15, 15, 15, 15, 15,
            15 };
    /**
     * Horizontal offset from baseX. Patrol keeps it between 0 and e2maxTurn, and every box test
     * adds it to baseX.
     */
    public int e2MovingPositionOffset;
    /**
     * Set to 1 by e2Update when the chase starts and to 0 by e2AttackState when the animation
     * ends.
     */
    public int state = 0;

    public Enemy2(SpriteSheet sprites, Camera camera, Player player) {
        bounds = new int[3][2];
        bounds[0] = new int[]{ -10, -3 };
        bounds[1] = new int[]{ 2, 10 };
        bounds[2] = new int[]{ 0, -5 };
        this.sprites = sprites;
        this.camera = camera;
        this.player = player;
    }

    /**
     * Any exception from drawing is printed and swallowed, so a bad frame skips only this draw.
     */
    private void e2drawCurrent(Graphics g, Image img) {
        try {
            sprites.drawFrame(g, img, e2x, e2y, facingRight, facingUp,
                    e2currentFrameID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void e2nextFrame() {
        // Counts display ticks on the current frame; the per-frame hold length sits at odd index
        // 2*frame+1 of the animation's row in sprites.frames.
        e2FrameCounter = (byte) (e2FrameCounter + 1);
        if ((e2FrameCounter) < sprites.frames[(e2currentAnimation)][(e2currentFrame << 1)
                + 1]) {
            return;
        }
        // Past the last frame the index wraps to 0 and e2AnimationEnd is raised. The flag stays
        // set until e2setState picks a different animation.
        e2currentFrame++;
        if ((e2currentFrame) > sprites.frameCounts[(e2currentAnimation)] - 1) {
            e2currentFrame = 0;
            e2AnimationEnd = true;
        }
        e2currentFrameID = sprites.getFrameId(e2currentAnimation,
                e2currentFrame);
        e2FrameCounter = 0;
    }

    private void e2setState(int state) {

        // Re-requesting the current animation is ignored, so it is not restarted every tick.
        if ((state) == (e2currentAnimation)) {
            return;
        }

        e2AnimationEnd = false;
        e2currentAnimation = state;
        e2currentFrame = 0;
        e2FrameCounter = 0;
        e2currentFrameID = sprites.getFrameId(e2currentAnimation,
                e2currentFrame);
    }

    public final void e2regular(Graphics g, Image img) {
        if (isOnScreen()) {
            e2drawCurrent(g, img);
        }
        e2nextFrame();
    }

    /**
     * Culls against a fixed 240 by 320 screen using the current frame box: [0] and [2] are its x
     * extents and [1] and [3] its y extents, relative to e2x and e2y.
     */
    private boolean isOnScreen() {
        int[] b = getBounds();
        return e2x + b[0] <= 240 && e2x + b[2] >= 0
                && e2y + b[1] <= 320 && e2y + b[3] >= 0;
    }

    /**
     * Inclusive overlap test between the player box at (ax, ay) and the frame box placed at baseX
     * plus offset and baseY. Touching edges count as a hit.
     */
    private boolean hitPlayer() {
        int[] pb = player.getBounds();
        e2currentBoundingBox = sprites.getBox(e2currentFrameID);
        return (player.ax + pb[2] >= e2currentBoundingBox[0]
                + e2MovingPositionOffset + baseX)
                && (player.ax + pb[0] <= e2currentBoundingBox[2]
                        + e2MovingPositionOffset + baseX)
                && (player.ay + pb[3] >= e2currentBoundingBox[1] + baseY)
                && (player.ay + pb[1] <= e2currentBoundingBox[3] + baseY);
    }

    /**
     * Same overlap test as hitPlayer, but the enemy box is widened by e2distLastX on both sides.
     * For example, a box from -10 to 10 at base 200 and offset 0 accepts a player box reaching
     * anywhere from 90 to 310.
     */
    private boolean inChaseRange() {
        int[] b = player.getBounds();
        e2currentBoundingBox = sprites.getBox(e2currentFrameID);
        boolean field = (player.ay + b[3] >= e2currentBoundingBox[1] + baseY)
                && (player.ay + b[1] <= e2currentBoundingBox[3] + baseY)
                && (player.ax + b[2] >= e2currentBoundingBox[0]
                        + e2MovingPositionOffset + baseX - e2distLastX)
                && (player.ax + b[0] <= e2currentBoundingBox[2]
                        + e2MovingPositionOffset + baseX + e2distLastX);
        if ((field)) {
            return true;
        }
        return false;
    }

    /**
     * Spans the box at offset 0 through the box at offset e2maxTurn, so the player counts as in
     * range anywhere the enemy can patrol.
     */
    private boolean inMoveRange() {
        int[] b = player.getBounds();
        e2currentBoundingBox = sprites.getBox(e2currentFrameID);

        boolean field = (player.ay + b[3] >= e2currentBoundingBox[1] + baseY)
                && (player.ay + b[1] <= e2currentBoundingBox[3] + baseY)
                && (player.ax + b[2] >= e2currentBoundingBox[0] + baseX)
                && (player.ax + b[0] <= e2currentBoundingBox[2] + baseX
                        + e2maxTurn);

        if ((field)) {
            return true;
        }

        return false;
    }

    /**
     * 更新 怪物2的任务状态AI
     */
    public final void e2Update() {

        // 看到主角
        if (inChaseRange() && e2delay >= e2delayDelta) {

            // Resetting the counter means the next switch needs another full run of in-range
            // updates. Facing is decided on screen x, which shares the camera shift with the
            // player's x.
            e2delay = 0;
            facingRight = (e2x <= player.x);
            e2setState(1);
            state = 1;
        }

        // 追击模式
        if ((inMoveRange()) && !player.invulnerable) {
            // The counter only grows while the player is vulnerable. An invulnerable player falls
            // to the else branch, which resets it and resumes patrol.
            e2delay++;
            if ((e2delay) >= (e2delayDelta)) {
                e2delay = e2delayDelta;
            }

            // On contact, the player's current animation is copied into the shared static
            // Player.currentState before the hurt animation 11 is set. The player is turned to
            // face the enemy, so applyKnockback slides them away from it, and deltaY is set to 8.
            if ((hitPlayer())) {
                Player.currentState = player.e2currentAnimation;
                player.invulnerable = true;

                player.faceLeft = (e2x <= player.x);
                player.hurtPlayer(e2attackVal);
                player.deltaY = 8;
                player.e2setState(11);
            }
            // The chase steps one pixel per update toward player.ax. When the two are equal
            // neither branch runs and facing is kept.
            if (player.ax < baseX + e2MovingPositionOffset) {
                --e2MovingPositionOffset;
                facingRight = false;
            }
            if (player.ax > baseX + e2MovingPositionOffset) {
                ++e2MovingPositionOffset;
                facingRight = true;
            }
        } else {
            // Patrol moves one pixel per update and reverses when the offset reaches e2maxTurn or
            // 0. For example, from 99 facing right it moves to 100 and turns.
            e2delay = 0;
            if (facingRight) {
                e2MovingPositionOffset++;
                if (e2MovingPositionOffset >= e2maxTurn) {
                    facingRight = !facingRight;

                }
            } else {
                e2MovingPositionOffset--;
                if (e2MovingPositionOffset <= 0) {
                    facingRight = !facingRight;
                }
            }

        }
        // Screen position is rebuilt from base, camera and offset, so camera scrolling moves the
        // enemy on screen without changing its map position.
        e2x = baseX + Camera.getX() + e2MovingPositionOffset;
        e2y = baseY + Camera.getY();
    }

    /**
     * Damages with e2chaseVal (100) rather than the contact value. The invulnerable check blocks a
     * second hit until the player's timer clears it, and the enemy returns to animation 0 once the
     * current animation finishes.
     */
    public final void e2AttackState() {
        if (e2canAttack() && !player.invulnerable) {
            Player.currentState = player.e2currentAnimation;
            player.invulnerable = true;
            player.faceLeft = (e2x <= player.x);
            player.hurtPlayer(e2chaseVal);
            player.deltaY = 8;
            player.e2setState(11);
        }
        if ((e2AnimationEnd)) {
            e2setState(0);
            state = 0;
        }

    }

    /**
     * Uses sprites.getAltBox for the frame and places it at baseX plus offset, like the other box
     * tests.
     */
    private boolean e2canAttack() {
        int[] b = player.getBounds();
        if (!facingRight) {
            e2currentBoundingBox = sprites.getAltBox(e2currentFrameID);
        } else {
            e2currentBoundingBox = sprites.getAltBox(e2currentFrameID);
            // For a right-facing enemy the box is mirrored about x = 0: the offset -left-right
            // turns left into -right and right into -left, so -20..-5 becomes 5..20. The result is
            // written into the array returned by getAltBox.
            int offset = -2 * e2currentBoundingBox[0]
                    - (e2currentBoundingBox[2] - e2currentBoundingBox[0]);
            e2currentBoundingBox[0] += offset;
            e2currentBoundingBox[2] += offset;
        }
        if ((player.ay + b[3] >= e2currentBoundingBox[1] + baseY)
                && (player.ay + b[1] <= e2currentBoundingBox[3] + baseY)
                && (player.ax + b[2] >= e2currentBoundingBox[0]
                        + e2MovingPositionOffset + baseX)
                && (player.ax + b[0] <= e2currentBoundingBox[2]
                        + e2MovingPositionOffset + baseX)) {
            return true;
        }

        if ((facingRight)) {
            // Prints the mirrored box origin in map coordinates to the console when a right-facing
            // attack misses.
            System.out.println("yyx:"
                    + (e2currentBoundingBox[0] + baseX + e2MovingPositionOffset)
                    + "y:" + (e2currentBoundingBox[1] + baseY));
        }
        return false;
    }

    public final void regular0(Graphics g, Image img) {
        if (isOnScreen()) {
            e2drawCurrent(g, img);
        }
        e2nextFrame0();

    }

    /**
     * Unlike e2nextFrame, this stops on the last frame. With 4 frames the index climbs to 3 and is
     * held there, and e2AnimationEnd is raised as soon as frame 3 is reached rather than after it
     * has played.
     */
    private void e2nextFrame0() {
        e2FrameCounter++;
        if (e2FrameCounter < sprites.frames[e2currentAnimation][(e2currentFrame << 1)
                + 1]) {
            return;
        }
        e2currentFrame++;
        if (e2currentFrame >= sprites.frameCounts[e2currentAnimation] - 1) {
            e2currentFrame = sprites.frameCounts[e2currentAnimation] - 1;
            e2AnimationEnd = true;
        }
        e2currentFrameID = sprites.getFrameId(e2currentAnimation,
                e2currentFrame);
        e2FrameCounter = 0;
    }

    /**
     * Repositions on screen only, with no movement or AI.
     */
    public final void update0() {
        e2x = baseX + Camera.getX() + e2MovingPositionOffset;
        e2y = baseY + Camera.getY();
    }

    public final int[] getBounds() {
        return sprites.getBox(e2currentFrameID);
    }

    /**
     * Needs e2currentBoundingBox, which only the box tests assign; before any of them has run, the
     * field is null.
     */
    public final int getCenterY() {
        return e2y + e2currentBoundingBox[1] / 2;
    }

    /**
     * The stomp zone is fixed, whatever the animation frame: from 6 left to 6 right of the enemy's
     * map x, and from 13 above baseY down to baseY. A hit passes 1 and 500 to
     * GameUtil.randomInRange and adds the result to the player's money.
     */
    public final boolean stompEnemy2() {
        int[] pb = player.getBounds();
        if (((player.ay + pb[3] >= -13 + baseY)
                && (player.ay + pb[1] <= 0 + baseY)
                && (player.ax + pb[2] >= -6 + baseX + e2MovingPositionOffset)
                && (player.ax + pb[0] <= 6 + baseX + e2MovingPositionOffset))) {
            player.addMoney(GameUtil.randomInRange(1, 500));
            return true;
        }
        return false;
    }
}
