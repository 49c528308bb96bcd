/*
 * An enemy that walks back and forth between patrolOffset 0 and patrolDistance from its origin and
 * damages the player on body contact. update first picks a step size from whether the player is
 * near and ahead, then moves, then derives posX/posY from origin, offset and Camera. render draws
 * when the frame box overlaps the screen area and advances a looping animation. The three checks
 * compare the player's ax/ay with originX/originY without the camera and overwrite the shared
 * bounds array that getCenterY reads. Weapon.attackTarget(Patroller) treats detectRange as hit
 * points.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Patroller {
  /** 是否走进范围 */
  private boolean isPlayerNear() {
    boolean ret = false;

    int[] boxRole = player.getBounds();

    bounds = anim.getBox(imageId);
    // The current body box widened by detectSpan (80) on each side, in the same vertical band.
    if ((player.ay + boxRole[3] >= bounds[1] + originY)
        && (player.ay + boxRole[1] <= bounds[3] + originY)
        && (player.ax + boxRole[2] >= bounds[0] + originX + patrolOffset - detectSpan)
        && (player.ax + boxRole[0] <= bounds[2] + originX + patrolOffset + detectSpan)) {
      ret = true;
    }

    return ret;
  }

  /** 与玩家本体碰撞 */
  private boolean isHittingPlayer() {
    boolean ret = false;
    int[] boxRole = player.getBounds();
    bounds = anim.getBox(imageId);

    if ((player.ax + boxRole[2] >= bounds[0] + originX + patrolOffset)
        && (player.ax + boxRole[0] <= bounds[2] + originX + patrolOffset)
        && (player.ay + boxRole[3] >= bounds[1] + originY)
        && (player.ay + boxRole[1] <= bounds[3] + originY)) {
      ret = true;
    }

    return ret;
  }

  /** 玩家位于整个巡逻区间内 */
  private boolean isTouchingPlayer() {
    boolean ret = false;
    int[] boxPlayer = player.getBounds();
    bounds = anim.getBox(imageId);
    if ((player.ax + boxPlayer[2] >= bounds[0] + originX)
        && (player.ax + boxPlayer[0] <= bounds[2] + originX + patrolDistance)
        && (player.ay + boxPlayer[3] >= bounds[1] + originY)
        && (player.ay + boxPlayer[1] <= bounds[3] + originY)) {
      ret = true;
    }

    return ret;
  }

  private SpriteSheet anim;
  /** 玩家 */
  private Player player;

  private Camera world;

  public int originX;
  public int originY;
  public int posX;
  public int posY;
  public int[] bounds;

  /** 移动速度 */
  private int moveStep;

  /** 综合坐标偏移量 */
  public int patrolOffset;

  /**
   * Far end of the patrol: update turns back once patrolOffset reaches it, and isTouchingPlayer
   * spans up to it.
   */
  public int patrolDistance = 150;
  /** 玩家检测范围 */
  private int detectSpan = 80;

  public int sequenceId;
  public int frameIndex;
  public int[] frameDurations = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };
  public byte frameTimer;
  public int imageId;

  private boolean facingRight = true;
  private boolean flipped;
  public boolean dead;
  public boolean active;

  /** 被击败后为1 */
  public int kind = 0;

  /**
   * Weapon zeroes hitWidth on each new hit and hitHeight on defeat.
   */
  public int hitWidth = 6;
  public int hitHeight = 5;

  /**
   * Serves as hit points: Weapon subtracts playerAttackCount on each new hit and sets kind to 1 at
   * zero or below.
   */
  public int detectRange = 50;

  /** 碰到玩家时造成的伤害 */
  public int turnDelay = 10;

  /**
   * Weapon adds this to the player's experience on defeat.
   */
  public int moveSpeed = 5;

  public Patroller(final SpriteSheet animation, final Camera camera, final Player player) {
    int[][] patroller = new int[][] {
        { -5, -9 },
        { 3, -7 },
    };
    detectSpan = 80;
    patrolDistance = 150;
    facingRight = true;
    kind = 0;
    frameDurations = new int[] { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };
    anim = animation;
    world = camera;
    this.player = player;
  }

  public final void render(Graphics gfx, Image image) {
    if (isOnScreen()) {
      drawSprite(gfx, image);
    }

    advanceFrame();
  }

  /**
   * Same screen-overlap test as Chaser, with posX/posY from the latest update.
   */
  private boolean isOnScreen() {
    int ret = 0;
    int[] box = getBounds();
    if (posX + box[0] <= 240 && posX + box[2] >= 0
        && posY + box[1] <= 320 && posY + box[3] >= 0) {
      ret = 1;
    }
    return ret == 1 ? true : false;
  }

  private void drawSprite(Graphics gfx, Image image) {
    try {
      anim.drawFrame(gfx, image, this.posX, this.posY, this.facingRight, this.flipped,
          this.imageId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void advanceFrame() {
    frameTimer++;

    if (frameTimer < anim.frames[sequenceId][1 + frameIndex * 2]) {
      return;
    }

    frameIndex++;

    // Loops to step 0 after the last step, with no finished flag, so the sequence repeats.
    if (frameIndex > anim.frameCounts[sequenceId] - 1) {
      frameIndex = 0;
    }
    this.imageId = anim.getFrameId(sequenceId, frameIndex);
    frameTimer = 0;
  }

  public final void update() {
    // Step is 4 when the player is near and ahead in the facing direction, otherwise 2; facing
    // left at posX 120 with the player at x 100 gives 4.
    moveStep = isPlayerNear() ? (facingRight && posX < player.x) || (!facingRight && posX >= player.x) ? 4 : 2 : 2;
    // Damage needs overlap with the body box too; the patrol step that follows is the same in both
    // branches.
    if (isTouchingPlayer() && !player.invulnerable) {
      if (isHittingPlayer()) {
        Player.currentState = player.e2currentAnimation;
        player.invulnerable = true;
        // Knockback faces the player toward this patroller: when the patroller is right of the
        // player on screen, faceLeft is false.
        player.faceLeft = posX > player.x ? false : true;
        player.hurtPlayer(turnDelay);
        player.deltaY = 8;
        player.e2setState(11);
      }

      if (facingRight) {
        patrolOffset += moveStep;
        // The turn comes after the step, so the offset can pass the end: at 148 a step of 4 gives
        // 152, then it turns.
        if (patrolOffset >= patrolDistance) {
          facingRight = !facingRight;
        }
      } else {
        patrolOffset -= moveStep;
        if (patrolOffset <= 0) {
          facingRight = !facingRight;
        }
      }
    } else {
      if (facingRight) {
        patrolOffset += moveStep;
        if (patrolOffset >= patrolDistance) {
          facingRight = !facingRight;
        }
      } else {
        patrolOffset -= moveStep;
        if (patrolOffset <= 0) {
          facingRight = !facingRight;
        }
      }
    } // end of if (isTouchingPlayer())

    // render draws at the position computed here in the latest update.
    posX = originX + patrolOffset + Camera.getX();
    posY = originY + Camera.getY();
  }

  public final int[] getBounds() {
    return anim.getBox(imageId);
  }

  /**
   * Reads bounds left by the last check in update, not getBounds.
   */
  public final int getCenterY() {
    return posY + bounds[1] / 2;
  }
}
