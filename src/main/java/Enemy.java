import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy that sways from baseX by swayOffset, fires a projectile to the left and damages the player
 * on contact.
 */
public final class Enemy {
    //Context
    private SpriteSheet sprites; 
    private Camera camera; 
    private Player player;
    // Counts completed sway cycles or fired shots.
    public int hitCount;
    // =======================================================
    // STATE
    // =======================================================

    // Current state of the enemy
    public int state;

    // Position on screen, including the camera offset.
    public int screenX;
    public int screenY;
    // Position in the stage, independent of the camera.
    public int baseX;
    public int baseY;

    // Direction of the sway: true while the offset grows.
    private boolean retreating;

    // Current animation and current frame within that animation.
    public int animation;
    public int frame;

    // 帧计时器
    public byte frameTimer;

    // 当前图片
    public int imageIndex;

    // 碰撞体
    public int[] bounds;

    public boolean visible;
    public boolean paused;

    // Hostile sprite stats.
    public int maxHp = 3000;
    public int attackRange = 30;
    public int attackHeight = 40;
    public int aggroRange = 500;
    public int[] damageTable = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15};

    public int idleFrames = 6;
    public int moveFrames = 12;

    public int[][] attackOffsets = { { -10, -2 }, { 19, -4 }, { 9, -3 }};
    public int[][] hurtOffsets = { { -19, -15 }, { -11, -13 }, { 10, -19 } };

    // Projectile fired by this enemy.
    public Hero sprite;
    private int spriteOffsetX = -22;
    private int spriteOffsetY = -20;
    private int spriteSpeed = 8;
    /**
     * swayOffset takes swayRange's value at field setup, which is 0, so setting swayRange later
     * does not move the start.
     */
    public int swayRange = 0;
    private boolean flipped;
    // Temporary left/right drift.
    private int swayOffset = swayRange;

    /**
     * Constructor: copy context and start in idle state.
     */
    public Enemy(SpriteSheet sheet, Camera camera, Player player) {
        sprites = sheet;
        this.camera = camera;
        this.player = player;

        // Start with the idle animation.
        setAnimation(1);

        // Create the projectile.
        sprite = new Hero(camera, player, 27, 27);
    }

    // ═══════════════════════════════════════════════════════════════
    // STATE TRANSITIONS
    // ═══════════════════════════════════════════════════════════════

    // Change state and update the runtime values tied to it.
    private void setState(int newState) {
        state = newState;
        switch (state)
        {
            case 0: // state 0 -> enter idle.
                setAnimation(1);
                break;
    
            // The projectile starts from the sprite position offset by (-22, -20) and flies left
            // at 8 pixels per tick.
            case 1: // state 1 -> launch the projectile.
                sprite.worldX = baseX + swayOffset + spriteOffsetX;
                sprite.worldY = baseY + spriteOffsetY;
                sprite.velocityX = -spriteSpeed;
                sprite.velocityY = 0;
                break;
    
            case 2: // state 2 -> switch to animation 0.
                setAnimation(0);
                break;
        }
    }

    // =======================================================
    // PUBLIC HELPERS
    // =======================================================

    public final int[] getBounds() {

        return sprites.getBox(imageIndex);
    }

    public final int getCenterY() {
        return this.screenY + bounds[1] / 2;
    }

    public final void updateScreenPosition(){
        this.screenX = this.baseX + Camera.getX() + swayOffset;
        this.screenY = this.baseY + Camera.getY();
    }

    public final void attackPlayer() {
        // Fire the projectile.
        sprite.attack(player, attackHeight);
        // Check player collision.
        if (isHittingPlayer() && !player.invulnerable)
        {
            // The player's animation set is saved before the hit state 11 replaces it.
            Player.currentState = player.e2currentAnimation;
            player.invulnerable = true;
            // The player faces toward the enemy; a hit with equal screenX counts as facing left.
            player.faceLeft = ((this.screenX > player.x) ? false : true);
            player.hurtPlayer(attackRange);
            player.deltaY = 8;
            player.e2setState(11);
        }
    }

    /**
     * Sway 2 pixels per call between 0 and swayRange; after a full swing it returns to the edge
     * and fires the projectile.
     */
    public final void updateSwayAndAttack(){
        if (swayOffset >= swayRange && hitCount > 0)
        {
            hitCount = 0;
            retreating = false;
            setState(1);
        }

        if (swayOffset >= swayRange)
        {
            retreating = false;
        }

        if (swayOffset <= 0)
        {
            retreating = true;
        }

        if (!retreating)
        {
            swayOffset -= 2;
        }
        else
        {
            swayOffset += 2;
            if (swayOffset >= swayRange)
            {
                hitCount ++;
            }
        }

        if (isHittingPlayer() && !player.invulnerable)
        {
            Player.currentState = player.e2currentAnimation;
            player.invulnerable = true;
            player.faceLeft = ((this.screenX > player.x) ? false : true);
            player.hurtPlayer(attackRange);
            player.deltaY = 8;
            player.e2setState(11);
        }
    }

    /**
     * Refreshes bounds from the current frame before testing overlap; box is [left, top, right,
     * bottom] relative to the base position.
     */
    private boolean isHittingPlayer(){
        int[] box = null;
        int[] playerBox = this.player.getBounds();
        this.bounds = this.sprites.getBox(this.imageIndex);
        box = this.bounds;
        return this.player.ax + playerBox[2] >= box[0] + this.baseX + this.swayOffset && this.player.ax + playerBox[0] <= box[2] + this.baseX + this.swayOffset && this.player.ay + playerBox[3] >= box[1] + this.baseY && this.player.ay + playerBox[1] <= box[3] + this.baseY;
    }

    public final boolean isInAttackRange(){
        int[] playerBox = this.player.getBounds();
        int top = -13;
        int side = 6;

        // Overlap with a 12 pixel wide, 13 pixel tall zone above the base pays out 1 to 1000 coins
        // on every call while touching.
        if (this.player.ay + playerBox[3] >= top + this.baseY && this.player.ay + playerBox[1] <= this.baseY && this.player.ax + playerBox[2] >= -side + this.baseX + this.swayOffset && this.player.ax + playerBox[0] <= side + this.baseX + this.swayOffset)
        {
            int randomCoins = GameUtil.randomInRange(1, 1000);
            this.player.addMoney(randomCoins);
            return true;
        }

        return false;
    }

    /**
     * Same sway as updateSwayAndAttack at 4 pixels per call; after a full swing it returns to
     * idle.
     */
    public final void updateRetreat() {
        int swayStep = 4;

        if (swayOffset >= swayRange && hitCount > 0)
        {
            hitCount = 0;
            retreating = false;
            setState(0);
        }

        if (swayOffset >= swayRange)
        {
            retreating = false;
        }

        if (swayOffset <= 0)
        {
            retreating = true;
        }

        if (!retreating)
        {
            swayOffset -= swayStep;
        }
        else
        {
            swayOffset += swayStep;
            if (swayOffset >= swayRange)
            {
                hitCount ++;
            }
        }

        if (isHittingPlayer() && !player.invulnerable)
        {
            Player.currentState = player.e2currentAnimation;
            player.invulnerable = true;
            player.faceLeft = ((this.screenX > player.x) ? false : true);
            player.hurtPlayer(attackRange);
            player.deltaY = 8;
            player.e2setState(11);
        }
    }

    /**
     * Each projectile that leaves the world counts a shot; the fifth switches to state 2, earlier
     * ones refire.
     */
    public final void updateSprite() {
        sprite.update();

        if (sprite.isOutOfWorld())
        {
            hitCount++;
            if (hitCount > 4)
            {
                hitCount = 0;
                setState(2);
            }
            else
            {
                setState(1);
            }
        }

    }

    // =======================================================
    // DRAWING
    // =======================================================

    /**
     * Public entry point for drawing this enemy for one frame.
     */
    public final void draw(Graphics g, Image spriteSheet) {
        // Draw only if on screen.
        if (isOnScreen())
        {
            drawSprite(g, spriteSheet);
        }
        // Animate regardless of visibility.
        advanceFrame();
    }

    /**
     * Check if the enemy is visible on the current 240x320 viewport.
     */
    private boolean isOnScreen() {
        int[] box = getBounds();
        return (this.screenX + box[0] <= 240 &&
                this.screenX + box[2] >= 0 &&
                this.screenY + box[1] <= 320 &&
                this.screenY + box[3] >= 0);
    }

    /**
     * Draw the current frame.
     */
    private void drawSprite(Graphics g, Image spriteSheet) {
        try
        {
            // retreating is passed as the first flip flag, so the sprite faces its sway direction.
            this.sprites.drawFrame(g, spriteSheet, this.screenX, screenY, retreating, flipped, imageIndex);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Advance the animation.
     * <p>
     * Each animation stores pairs:
     * [frame1, duration1, frame2, duration2, ...]
     * <p>
     * Example:
     * boxes[animation][1] = duration of the first frame
     * boxes[animation][3] = duration of the second frame.
     * <p>
     * When the timer reaches the current frame's duration,
     * it moves to the next frame.
     * <p>
     * After the last frame of the animation,
     * it wraps back to the start.
     */
    private void advanceFrame() {
        frameTimer++;
        // Not enough ticks yet for the current frame — keep waiting.
        if (frameTimer < sprites.frames[animation][(frame << 1) + 1])
        {
            return;
        }

        frame++;
        // Wrap around to the first frame.
        if (this.frame > sprites.frameCounts[animation] - 1){
            frame = 0;
        }
        // Recompute the image index for the current frame.
        imageIndex = sprites.getFrameId(animation, frame);
        // Reset the timer.
        frameTimer = 0;
    }

    /**
     * Switch to a new animation, but only if it actually changed.
     */
    private void setAnimation(int newAnimation) {
        // Repeating the current animation keeps its frame and timer; the constructor's
        // setAnimation(1) relies on animation starting at 0.
        if (newAnimation == animation)
        {
            return; // already playing this animation
        }
        animation = newAnimation;
        frame = 0;                      // reset to first frame
        frameTimer = 0;                  // reset timer
        imageIndex = sprites.getFrameId(animation, frame);
    }
}
