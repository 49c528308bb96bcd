/*
 * A patrolling enemy that walks between offsetX 0 and patrolRange right of its origin, lunges at
 * the player and damages on contact. update moves it, turns it at the ends and recomputes the
 * screen position posX/posY from origin plus Camera offsets. render or renderLooping draws it when
 * its box overlaps the screen area, then steps the animation. The collision checks compare the
 * player's ax/ay with originX/originY without the camera, and each overwrites the shared bounds
 * array that getCenterY reads. hurtPlayer applies attack-box damage and returns to sequence 0 once
 * the sequence finishes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Chaser {
  /**
   * Serves as hit points: Weapon.attackTarget(Chaser) subtracts playerAttackCount on each new hit,
   * and at zero or below with state under 2 sets state 2 and awards sightRadius experience.
   */
  public int reach = 200;

  private SpriteSheet anim;
  /** 玩家 */
  private Player player;

  private Camera camera;

  public int originX;
  public int originY;
  public int posX;
  public int posY;
  /**
   * Distance from originX along the patrol; with the defaults it starts 40 units in and the patrol
   * step moves it one unit per update.
   */
  public int offsetX = 40;
  public int[] bounds;

  /**
   * Weapon sets animSpeed to 0 on each new hit and animStep to 0 on defeat.
   */
  public int animSpeed = 6;
  public int animStep = 5;

  public int[][] chase = {
      { -5, 11 },
  };

  /** 巡逻范围 */
  public int patrolRange = 100;

  /**
   * frameIndex is the sequence (row of anim.frames) and stepIndex the step within it; setSequence
   * changes the first and resets the second.
   */
  public int frameIndex;
  public int stepIndex;
  private int rangeX = 80;

  /**
   * Weapon zeroes the first entry of 15 or more on each new hit, so after ten hits with these
   * values none is left to zero.
   */
  public int[] frameDurations = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };
  /**
   * A byte counter, so it can count only up to 127 before wrapping to negative values.
   */
  public byte frameTimer;
  public int imageId;

  private boolean facingRight = true;
  private boolean flipped;
  public boolean dead;
  public boolean finished;
  /**
   * Set by Weapon on the first update of overlap with its hitbox and cleared once they separate,
   * so a swing lands once per contact.
   */
  public boolean hit;

  /** 延时攻击 */
  private int attackTimer = 0;
  /**
   * isPlayerInContact must count this many contact updates before a lunge; with 20, the lunge can
   * fire on the twenty-first update in a row.
   */
  private int attackWaitTime = 20;

  /* 普通攻击伤害 */
  public int attack = 50;

  /** 切换帧动画效果 */
  private void setSequence(int newSequenceId) {
    // 当前为相同状态机, 不重新播放
    if (newSequenceId == frameIndex) {
      return;
    }

    // Clearing finished lets hurtPlayer wait for the new sequence to end before switching back.
    finished = false;

    frameIndex = newSequenceId;
    stepIndex = 0;
    frameTimer = 0;
    // imageId is refreshed at once so drawing and box lookups use the new sequence's first frame.
    imageId = anim.getFrameId(frameIndex, stepIndex);
  }

  public Chaser(final SpriteSheet animation, final Camera camera, final Player player) {
    chase = new int[][] {
        { -5, 11 },
    };
    anim = animation;
    this.camera = camera;
    this.player = player;
  }

  public final void render(Graphics gfx, Image image) {
    if (isOnScreen()) {
      drawSprite(gfx, image);
    }

    advanceFrame();
  }

  private boolean isOnScreen() {
    int ret = 0;
    int[] box = getBounds();
    // Visible when the frame box placed at posX/posY overlaps the area 0..240 across and 0..320
    // down; posX comes from the last update or updatePosition call.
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

    // Step s keeps its duration at index 1 + 2*s; a duration of 15 holds the step for 15 calls.
    if (frameTimer < anim.frames[frameIndex][1 + stepIndex * 2]) {
      return;
    }

    stepIndex++;

    // Wraps after the last step and sets finished: with 3 steps the order is 0, 1, 2, 0 and
    // finished turns true on the move from 2 to 0.
    if (stepIndex > anim.frameCounts[frameIndex] - 1) {
      stepIndex = 0;
      finished = true;
    }
    imageId = anim.getFrameId(frameIndex, stepIndex);
    frameTimer = 0;
  }

  /** 与玩家本体碰撞 */
  private boolean isPlayerAhead() {
    boolean ret = false;

    int[] boxPlayer = player.getBounds();
    bounds = anim.getBox(imageId);
    if ((player.ax + boxPlayer[2] >= bounds[0] + originX + offsetX)
        && (player.ax + boxPlayer[0] <= bounds[2] + originX + offsetX)
        && (player.ay + boxPlayer[3] >= bounds[1] + originY)
        && (player.ay + boxPlayer[1] <= bounds[3] + originY)) {
      ret = true;
    }

    return ret;
  }

  /** 接触玩家范围 */
  private boolean isPlayerInContact() {
    boolean ret = false;

    int[] boxPlayer = player.getBounds();
    bounds = anim.getBox(imageId);
    // The x span reaches from the box at offset 0 to the box at offset patrolRange, so it holds
    // anywhere along the patrol, not just where the chaser stands.
    if ((player.ax + boxPlayer[2] >= bounds[0] + originX)
        && (player.ax + boxPlayer[0] <= bounds[2] + originX + patrolRange)
        && (player.ay + boxPlayer[3] >= bounds[1] + originY)
        && (player.ay + boxPlayer[1] <= bounds[3] + originY)) {

      // Capped at attackWaitTime; update resets it to 0 whenever this test fails or the player is
      // invulnerable.
      attackTimer++;
      if (attackTimer >= attackWaitTime) {
        attackTimer = attackWaitTime;
      }

      ret = true;
    }

    return ret;
  }

  /** 玩家进入的侦测范围, 左右各扩展rangeX */
  private boolean isPlayerInRange() {
    boolean ret = false;
    int[] boxPlayer = player.getBounds();
    bounds = anim.getBox(imageId);

    if ((player.ay + boxPlayer[3] >= bounds[1] + originY)
        && (player.ay + boxPlayer[1] <= bounds[3] + originY)
        && (player.ax + boxPlayer[2] >= bounds[0] + originX + offsetX - rangeX)
        && (player.ax + boxPlayer[0] <= bounds[2] + originX + offsetX + rangeX)) {
      ret = true;
    }

    return ret;
  }

  public final void updatePosition() {
    // Same sum that update ends with, for placing the chaser on screen without moving it.
    posX = originX + Camera.getX() + offsetX;
    posY = originY + Camera.getY();
  }

  public final void update() {
    // Lunge: turns toward the player, jumps 10 units, turns back if that reaches an end, and
    // starts sequence 1 with state 1.
    if (isPlayerInRange() && attackTimer >= attackWaitTime) {
      attackTimer = 0;
      facingRight = posX > player.x ? false : true;
      if (facingRight) {
        offsetX += 10;
        if (offsetX >= patrolRange) {
          facingRight = !facingRight;
        }
      } else {
        offsetX -= 10;
        if (offsetX <= 0) {
          facingRight = !facingRight;
        }
      }

      setSequence(1);
      state = 1;
    }

    // isPlayerInContact runs first, so the timer counts even while the player is invulnerable, but
    // the else branch then resets it.
    if (isPlayerInContact() && !player.invulnerable) {
      if (isPlayerAhead()) {
        Player.currentState = player.e2currentAnimation;
        player.invulnerable = true;
        player.faceLeft = posX > player.x ? false : true;
        player.hurtPlayer(attack);
        player.deltaY = 8;
        player.e2setState(11);
      }

      // While the player is in the strip, the chaser steps one unit toward player.ax and faces
      // that way instead of patrolling.
      if (player.ax < originX + offsetX) {
        offsetX -= 1;

        facingRight = false;
      }

      if (player.ax > originX + offsetX) {
        offsetX += 1;

        facingRight = true;
      }

    } else {
      attackTimer = 0;

      if (facingRight) {
        offsetX += 1;
        if (offsetX >= patrolRange) {
          facingRight = !facingRight;
        }
      } else {
        offsetX -= 1;
        if (offsetX <= 0) {
          facingRight = !facingRight;
        }
      }
    }

    posX = originX + offsetX + Camera.getX();
    posY = originY + Camera.getY();
  }

  public final int[] getBounds() {
    return anim.getBox(imageId);
  }

  /**
   * Reads bounds as last stored by a collision check, not getBounds; the field starts null.
   */
  public final int getCenterY() {
    return posY + bounds[1] / 2;
  }

  public final void hurtPlayer() {
    // Deals attackHeight through the attack box, while body contact in update deals attack; both
    // set the same knockback fields.
    if (isPlayerOverlapping() && !player.invulnerable) {
      Player.currentState = player.e2currentAnimation;
      player.invulnerable = true;
      player.faceLeft = posX > player.x ? false : true;

      player.hurtPlayer(attackHeight);
      player.deltaY = 8;
      player.e2setState(11);
    }

    if (finished) {
      setSequence(0);
      state = 0;
    }
  }

  /** 攻击判定框与玩家碰撞, 朝右时判定框镜像 */
  private boolean isPlayerOverlapping() {
    boolean ret = false;
    int[] boxPlayer = player.getBounds();
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      // shift equals -bounds[0] - bounds[2], mirroring the box about x = 0: 5..20 becomes -20..-5.
      int shift = -2 * bounds[0] - (bounds[2] - bounds[0]);
      bounds[0] += shift;
      bounds[2] += shift;
    }
    if ((player.ay + boxPlayer[3] >= bounds[1] + originY)
        && (player.ay + boxPlayer[1] <= bounds[3] + originY)
        && (player.ax + boxPlayer[2] >= bounds[0] + originX + offsetX)
        && (player.ax + boxPlayer[0] <= bounds[2] + originX + offsetX)) {
      ret = true;
    }

    return ret;
  }

  /** 攻击动作的伤害 */
  public int attackHeight = 50;

  /** 被击败时玩家获得的经验 */
  public int sightRadius = 50;

  public int state = 0;

  /**
   * Same as render, but the animation holds its last frame instead of looping.
   */
  public final void renderLooping(Graphics gfx, Image image) {
    if (isOnScreen()) {
      drawSprite(gfx, image);
    }

    advanceLoopFrame();
  }

  private void advanceLoopFrame() {
    frameTimer++;

    if (frameTimer < anim.frames[frameIndex][1 + stepIndex * 2]) {
      return;
    }

    stepIndex++;

    // Unlike advanceFrame this holds the last frame.
    if (stepIndex >= anim.frameCounts[frameIndex] - 1) {
      // Since the test is >= count - 1, finished turns true on entering the last step: with 3
      // steps, on the move from 1 to 2.
      stepIndex = anim.frameCounts[frameIndex] - 1;
      finished = true;
    }
    imageId = anim.getFrameId(frameIndex, stepIndex);
    frameTimer = 0;
  }

  /** 玩家接触该位置附近的小范围时获得奖励 */
  public final boolean checkPickup() {
    int[] boxPlayer = player.getBounds();
    // Pickup area: 6 units either side of originX + offsetX and 13 units above originY, against
    // the player's box.
    if (player.ay + boxPlayer[3] >= -13 + originY && player.ay + boxPlayer[1] <= originY
        && player.ax + boxPlayer[2] >= -6 + originX + offsetX
        && player.ax + boxPlayer[0] <= 6 + originX + offsetX) {
      // The reward amount comes from GameUtil.randomInRange with bounds 50 and 100.
      player.addMoney(GameUtil.randomInRange(50, 100));
      return true;
    }
    return false;
  }
}
