/*
 * Drives one enemy whose horizontal offset gauge sweeps back and forth between 0 and maxGauge,
 * drawn from a SpriteSheet at its origin shifted by the camera and that offset. update,
 * updateProjectile and updateCombo each end with the same overlap test against the Player, which
 * on contact marks it invulnerable and damages it by hitRange. State 1 aims a Hero projectile at
 * the player, and updateAim refires it each time it leaves the world; the fourth miss switches to
 * state 2, which arms the Chaser parts that updateCombo steps through. updatePosition must run
 * before draw, and parts must be assigned before state 2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Actor
{
    public boolean visible;

    public int originX;
    public int originY;
    public int posX;
    public int posY;

    public int[] bounds;

    public int baseSpeed = 5500;
    public int hitRange = 50;
    public int shotRange = 200;
    public int attackRange = 500;

    private SpriteSheet sprites;

    private Camera camera;
    private Player world;
    private Hero aim;

    /**
     * Horizontal offset added to originX for drawing, aiming and hit tests; update moves it by 2
     * per call between 0 and maxGauge, starting from half of maxGauge.
     */
    private int gauge;
    public int maxGauge = 100;

    public int state = 0;

    /**
     * Shared counter whose meaning depends on the state: update counts arrivals at maxGauge,
     * updateAim counts shots that left the world, and updateCombo uses it as the index of the part
     * being watched.
     */
    public int hitCount = 0;

    public int[] lengths = {15, 15, 15, 15, 15, 15, 15, 15, 15, 15};
    public Chaser[] parts;

    public int[][] offsets = {
        {-14, -15},
        {0, -15},
        {15, -1}
    };
    /**
     * frame picks an animation in the sheet, frameIndex is the step within it, frameTick counts
     * calls spent on that step, and currentFrame is the sheet frame id used for drawing and boxes.
     */
    public int frame;
    public int frameIndex;
    public byte frameTick;
    public int currentFrame;
    /**
     * True while gauge is decreasing; update flips it at 0 and at maxGauge.
     */
    public boolean facingRight = true;
    private boolean flipX;
    private boolean flipY;

    public boolean active;

    private static int aimSpeed = 5;

    /**
     * Offset from the actor's position to the point the projectile starts from and is aimed from.
     */
    private int offsetX = -22;
    private int offsetY = -36;

    public int animStart = 6;
    public int animEnd = 12;

    public Actor(SpriteSheet sprites, Camera camera, Player world)
    {
        gauge = maxGauge / 2;

        this.sprites = sprites;
        this.camera = camera;
        this.world = world;

        aim = new Hero(camera, world, 27, 27);
    }

    public final void draw(Graphics g, Image sprites)
    {
        if (isOnScreen())
        {
            drawFrame(g, sprites);
        }
        // Animation advances even while off-screen, so its timing does not depend on visibility.
        advanceAnimation();
    }

    private boolean isOnScreen()
    {
        int[] box = getBounds();
        // Screen is taken as 240 by 320; the frame's box is placed at the screen position, and any
        // overlap counts as visible.
        return (posX + box[0] <= 240) && (posX + box[2] >= 0)
               && (posY + box[1] <= 320) && (posY + box[3] >= 0);
    }

    private void drawFrame(Graphics g, Image sprites)
    {
        try
        {
            this.sprites.drawFrame(g, sprites, posX, posY, flipX, flipY, currentFrame);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void advanceAnimation()
    {
        ++frameTick;
        // The odd slot of the step's pair in frames[frame] holds its duration in calls; for
        // example step 2 reads index 5. frameTick is a byte, so durations only work up to 127.
        if (frameTick < sprites.frames[frame][(frameIndex << 1) + 1])
        {
            return;
        }

        ++frameIndex;
        // Wraps to the first step, so every animation loops.
        if (frameIndex > sprites.frameCounts[frame] - 1)
        {
            frameIndex = 0;
        }
        currentFrame = sprites.getFrameId(frame, frameIndex);
        frameTick = 0;
    }

    private boolean hitsTarget()
    {
        int[] worldBox = world.getBounds();
        // Also caches the box in bounds, which getBottom reads later.
        bounds = sprites.getBox(currentFrame);
        // Compares in world coordinates: the player's box at ax, ay against the actor's box at
        // originX plus gauge and originY, without the camera.
        return (world.ax + worldBox[2] >= (originX + bounds[0]) + gauge) && (world.ax + worldBox[0] <= (originX + bounds[2]) + gauge) && (world.ay + worldBox[3] >= originY + bounds[1]) && (world.ay + worldBox[1] <= originY + bounds[3]);
    }

    public final void update()
    {
        // Trace from the start: gauge 50 falls by 2 to 0, facingRight flips, gauge climbs back to
        // 100 and hitCount becomes 1. On the next call this branch resets the count and aims a
        // shot, so one shot is fired per full sweep, at the maxGauge end.
        if (gauge >= maxGauge && hitCount > 0)
        {
            hitCount = 0;
            setState(1);
        }
        if (gauge >= maxGauge)
        {
            facingRight = true;
        }
        if (gauge <= 0)
        {
            facingRight = false;
        }
        if (facingRight)
        {
            gauge -= 2;
        }
        else
        {
            gauge += 2;
            if (gauge >= maxGauge)
            {
                hitCount++;
            }
        }

        // Only hurts a player who is not already invulnerable; setting invulnerable first makes
        // later checks in the same frame skip it.
        if (hitsTarget() && !world.invulnerable)
        {
            Player.currentState = world.e2currentAnimation;
            world.invulnerable = true;
            // faceLeft is false when the actor is to the right of the player.
            world.faceLeft = posX > world.x ? false : true;
            world.hurtPlayer(hitRange);
            world.deltaY = 8;
            world.e2setState(11);
        }
    }

    private void setState(int state)
    {
        this.state = state;

        switch (this.state)
        {
            case 0:

                break;
            case 1:
                // Both branches of the speed terms below equal the negated delta, so the shot
                // heads from the muzzle toward a point 20 above the player's y. Example: deltaX
                // 30, deltaY 40 gives dist 49, speedX -150/49 = -3 and speedY -200/49 = -4.
                int deltaX = (this.posX + offsetX) - world.x;
                int deltaY = (this.posY + offsetY) - world.y + 20;
                int dist = GameUtil.approximateDistance(deltaX, deltaY);

                int speedX = (deltaX > 0 ? -deltaX : world.x - this.posX - offsetX) * aimSpeed / dist;

                int speedY = (deltaY > 0 ? -deltaY : world.y - 20 - this.posY - offsetY) * aimSpeed / dist;
                aim.velocityX = speedX;
                aim.velocityY = speedY;
                // Start point is in world coordinates, like the hit tests.
                aim.worldX = originX + gauge + offsetX;
                aim.worldY = originY + offsetY;
                break;
            case 2:
                // Both parts are reset and left dead, then only part 0 is revived; updateCombo
                // revives part 1 later.
                resetParts();

                parts[0].dead = false;
                break;
        }
    }

    private void resetParts()
    {
        // Only the first two parts are touched, so parts needs at least two entries before state
        // 2.
        for (int i = 0; i < 2; i++)
        {
            parts[i].originX = originX;
            parts[i].originY = originY;
            parts[i].patrolRange = maxGauge;
            parts[i].offsetX = maxGauge;
            parts[i].reach = 25;
            parts[i].state = 0;
            for (int j = 0; j < (parts[i]).frameDurations.length; j++)
            {
                (parts[i]).frameDurations[j] = 15;
            }
            parts[i].dead = true;
        }
    }

    public final void updatePosition()
    {
        // Screen position is world origin plus camera offset plus gauge.
        this.posX = this.originX + Camera.getX() + gauge;
        this.posY = this.originY + Camera.getY();
    }

    public final int[] getBounds()
    {
        return sprites.getBox(currentFrame);
    }

    public final int getBottom()
    {
        // Reads bounds cached by the last hitsTarget call, so one of the update methods must have
        // run first.
        return this.posY + bounds[1] / 2;
    }

    public final void updateProjectile()
    {
        // The overlap test below still uses the actor's own box, as in update.
        aim.attack(world, shotRange);

        if (hitsTarget() && !world.invulnerable)
        {
            Player.currentState = world.e2currentAnimation;
            world.invulnerable = true;
            world.faceLeft = posX > world.x ? false : true;
            world.hurtPlayer(hitRange);
            world.deltaY = 8;
            world.e2setState(11);
        }
    }

    public final void updateAim()
    {
        aim.update();

        // Trace: state 1 starts with hitCount 0, misses 1 to 3 each aim a new shot, and the fourth
        // switches to state 2, so four shots are fired per volley.
        if (aim.isOutOfWorld())
        {
            hitCount++;
            if (hitCount < 4)
            {
                setState(1);
                return;
            }

            setState(2);
            this.state = 2;
            hitCount = 0;
        }
    }

    public final void updateCombo()
    {
        // Case 0 waits for part 0 to reach state 3, then lengthens its reach and offset and
        // revives part 1; case 1 does the same for part 1 and then returns to state 0.
        switch (hitCount)
        {
            case 0:
                if (parts[0].state == 3)
                {
                    (parts[0]).reach = 50;
                    (parts[0]).offsetX = 100;
                    parts[1].dead = false;
                    hitCount++;
                }
                break;
            case 1:
                if (parts[1].state == 3)
                {
                    (parts[1]).reach = 50;
                    (parts[1]).offsetX = 100;
                    hitCount++;
                    if (hitCount > 1)
                    {
                        hitCount = 0;
                        setState(0);
                    }
                }
                break;
        }

        if (hitsTarget() && !world.invulnerable)
        {
            Player.currentState = world.e2currentAnimation;
            world.invulnerable = true;
            world.faceLeft = posX > world.x ? false : true;
            world.hurtPlayer(hitRange);
            world.deltaY = 8;
            world.e2setState(11);
        }
    }

    public final boolean tryHit()
    {
        int[] worldBox = world.getBounds();

        // A fixed box 12 wide and 13 high, standing on originY and centred on originX plus gauge;
        // any overlap pays 1 to 1000 money and returns true.
        if (worldBox[3] + world.ay >= originY + -13
                && worldBox[1] + world.ay <= originY
                && worldBox[2] + world.ax >= originX + -6 + gauge
                && worldBox[0] + world.ax <= originX + 6 + gauge)
        {
            int coins = GameUtil.randomInRange(1, 1000);

            world.addMoney(coins);
            return true;
        }
        return false;
    }
}
