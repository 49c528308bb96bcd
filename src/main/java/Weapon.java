/*
 * A hitbox sprite that follows the player and applies melee hits to enemies. updateFacing places
 * it beside the player by attack animation and facing; draw renders it and steps an animation that
 * stops on its last frame and sets finished, which resetAnimation clears. Each attackTarget
 * overload takes the frame's alternate box, mirrors it when facingRight, and tests it against the
 * target's box at the target's position. On the first overlapping call it marks the target,
 * subtracts playerAttackCount from a counter, zeroes the first array entry of 15 or more, and
 * awards experience with levelUp when the counter reaches zero; the mark clears once they
 * separate.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 为武器添加HitBox的效果 */
public final class Weapon {
  public int posX;
  public int posY;
  public SpriteSheet anim;

  private boolean facingRight = true;
  private boolean flipped;
  /** 玩家 */
  private Player player;

  /**
   * Offsets from the player as {x, y}: row 0 for animation 1, row 2 for 6, row 1 for 4 and any
   * other; static, so every Weapon shares them.
   */
  public static int[][] attackOffsets = {
      { 15, -1 },
      { 15, 15 },
      { 15, 15 },
  };

  public int sequenceId;
  public int frameIndex;
  public byte frameTimer;
  public int imageId;

  /**
   * Set when the animation enters its last step; updateFacing then clears player.pendingSound.
   */
  public boolean finished;
  public int[] bounds;

  public Weapon(final SpriteSheet animation, final Camera camera, final Player player) {
    anim = animation;
    this.player = player;
  }

  private void render(Graphics gfx, Image image) {
    try {
      anim.drawFrame(gfx, image, posX, posY, facingRight, flipped, imageId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void updateFacing() {
    // When the player faces left, facingRight is set and the weapon sits the x offset to the
    // player's left, otherwise to the right; the y offset is subtracted, so animation 1 with the
    // player at (100, 50) facing left gives (85, 51).
    switch (player.e2currentAnimation) {
      case 1:
        if (player.faceLeft) {
          facingRight = true;
          posX = player.x - attackOffsets[0][0];
          posY = player.y - attackOffsets[0][1];
        } else {
          facingRight = false;
          posX = player.x + attackOffsets[0][0];
          posY = player.y - attackOffsets[0][1];
        }
        break;
      case 6:
        if (player.faceLeft) {
          facingRight = true;
          posX = player.x - attackOffsets[2][0];
          posY = player.y - attackOffsets[2][1];
        } else {
          facingRight = false;
          posX = player.x + attackOffsets[2][0];
          posY = player.y - attackOffsets[2][1];
        }
        break;
      case 4:
      default:
        if (player.faceLeft) {
          facingRight = true;
          posX = player.x - attackOffsets[1][0];
        } else {
          facingRight = false;
          posX = player.x + attackOffsets[1][0];
        }
        posY = player.y - attackOffsets[1][1];
        break;
    }

    if (finished) {
      player.pendingSound = false;
    }
  }

  /**
   * Draws before advancing, so the frame drawn is the one chosen on the previous call.
   */
  public final void draw(Graphics gfx, Image image) {
    render(gfx, image);

    advanceFrame();
  }

  private void advanceFrame() {
    frameTimer++;

    if (frameTimer < anim.frames[sequenceId][1 + frameIndex * 2]) {
      return;
    }

    frameIndex++;

    // Because the test is >= count - 1, finished turns true on entering the last step: with 4
    // steps, on the move from 2 to 3.
    if (frameIndex >= anim.frameCounts[sequenceId] - 1) {
      frameIndex = anim.frameCounts[sequenceId] - 1;
      finished = true;
    }
    imageId = anim.getFrameId(sequenceId, frameIndex);
    frameTimer = 0;
  }

  /**
   * Restarts the current sequenceId from step 0; set sequenceId first, since imageId is looked up
   * here.
   */
  public final void resetAnimation() {
    finished = false;
    frameIndex = 0;
    frameTimer = 0;
    imageId = anim.getFrameId(sequenceId, frameIndex);
  }

  public final void attackTarget(final Monster monster) {
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      // width is bounds[2] + bounds[0], so subtracting it maps left..right to -right..-left,
      // mirroring the box about x = 0: 4..18 becomes -18..-4.
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }
    int[] eBounds = monster.getFrameBox();
    // Overlap in both axes between the weapon box at posX/posY and the monster's frame box at
    // screenX/screenY; touching edges count.
    if (bounds[0] + posX <= eBounds[2] + monster.screenX
        && bounds[2] + posX >= eBounds[0] + monster.screenX
        && bounds[1] + posY <= eBounds[3] + monster.screenY
        && bounds[3] + posY >= eBounds[1] + monster.screenY) {

      // visible acts as a per-contact latch: damage applies on the first overlapping call, and the
      // else branch clears it on separation so the next contact can hit again.
      if (!monster.visible) {
        monster.visible = true;
        monster.moveSpeed = 0;
        // Zeroes only the first entry of 15 or more; when none remains nothing changes.
        for (int i = 0; i < monster.lengths.length; i++) {
          if (monster.lengths[i] >= 15) {
            monster.lengths[i] = 0;
            break;
          }
        }

        // maxDistance serves as hit points; the state < 2 guard means state 2 is set once, so
        // hitTimeB experience is awarded a single time.
        monster.maxDistance -= player.playerAttackCount;

        if (monster.maxDistance <= 0 && monster.state < 2) {
          monster.state = 2;
          monster.turnSpeed = 0;
          player.experience += monster.hitTimeB;
          player.levelUp();
        }
      }

    } else {
      monster.visible = false;
    }

  }

  /**
   * Same steps as the Monster overload, with e2x/e2y as position, hitFlag as latch and
   * maxIdleTicks as hit points.
   */
  public final void attackTarget(final Enemy2 monster) {
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }
    int[] eBounds = monster.getBounds();
    if (bounds[0] + posX <= eBounds[2] + monster.e2x
        && bounds[2] + posX >= eBounds[0] + monster.e2x
        && bounds[1] + posY <= eBounds[3] + monster.e2y
        && bounds[3] + posY >= eBounds[1] + monster.e2y) {

      if (!monster.hitFlag) {
        monster.hitFlag = true;
        monster.stepSize = 0;
        for (int i = 0; i < monster.stunTimers.length; i++) {
          if (monster.stunTimers[i] >= 15) {
            monster.stunTimers[i] = 0;
            break;
          }
        }

        monster.maxIdleTicks -= player.playerAttackCount;

        if (monster.maxIdleTicks <= 0 && monster.state < 2) {
          monster.state = 2;
          monster.stepHeight = 0;
          player.experience += monster.viewRange;
          player.levelUp();
        }
      }

    } else {
      monster.hitFlag = false;
    }

  }

  /**
   * Uses posX/posY, the hit latch and reach; defeat sets state 2 and awards sightRadius.
   */
  public final void attackTarget(final Chaser monster) {
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }
    int[] eBounds = monster.getBounds();
    if (bounds[0] + posX <= eBounds[2] + monster.posX
        && bounds[2] + posX >= eBounds[0] + monster.posX
        && bounds[1] + posY <= eBounds[3] + monster.posY
        && bounds[3] + posY >= eBounds[1] + monster.posY) {

      if (!monster.hit) {
        monster.hit = true;
        monster.animSpeed = 0;
        for (int i = 0; i < monster.frameDurations.length; i++) {
          if (monster.frameDurations[i] >= 15) {
            monster.frameDurations[i] = 0;
            break;
          }
        }

        monster.reach -= player.playerAttackCount;

        if (monster.reach <= 0 && monster.state < 2) {
          monster.state = 2;
          monster.animStep = 0;
          player.experience += monster.sightRadius;
          player.levelUp();
        }
      }

    } else {
      monster.hit = false;
    }

  }

  /**
   * Defeat here moves state to 3, guarded by state < 3, and awards attackRange.
   */
  public final void attackTarget(final Actor actor) {
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }
    int[] eBounds = actor.getBounds();
    if (bounds[0] + posX <= eBounds[2] + actor.posX
        && bounds[2] + posX >= eBounds[0] + actor.posX
        && bounds[1] + posY <= eBounds[3] + actor.posY
        && bounds[3] + posY >= eBounds[1] + actor.posY) {

      if (!actor.active) {
        actor.active = true;
        actor.animStart = 0;
        for (int i = 0; i < actor.lengths.length; i++) {
          if (actor.lengths[i] >= 15) {
            actor.lengths[i] = 0;
            break;
          }
        }

        actor.baseSpeed -= player.playerAttackCount;

        if (actor.baseSpeed <= 0 && actor.state < 3) {
          actor.state = 3;
          actor.animEnd = 0;
          player.experience += actor.attackRange;
          player.levelUp();
        }
      }

    } else {
      actor.active = false;
    }

  }

  /**
   * As with Actor the defeat state is 3; maxHp is the counter and aggroRange the experience.
   */
  public final void attackTarget(final Enemy monster) {
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }
    int[] eBounds = monster.getBounds();
    if (bounds[0] + posX <= eBounds[2] + monster.screenX
        && bounds[2] + posX >= eBounds[0] + monster.screenX
        && bounds[1] + posY <= eBounds[3] + monster.screenY
        && bounds[3] + posY >= eBounds[1] + monster.screenY) {

      if (!monster.visible) {
        monster.visible = true;
        monster.idleFrames = 0;
        for (int i = 0; i < monster.damageTable.length; i++) {
          if (monster.damageTable[i] >= 15) {
            monster.damageTable[i] = 0;
            break;
          }
        }

        monster.maxHp -= player.playerAttackCount;

        if (monster.maxHp <= 0 && monster.state < 3) {
          monster.state = 3;
          monster.moveFrames = 0;
          player.experience += monster.aggroRange;
          player.levelUp();
        }
      }

    } else {
      monster.visible = false;
    }

  }

  /**
   * The defeat test has no state check: each new contact that leaves health at zero or below adds
   * maxTimer experience and calls levelUp.
   */
  public final void attackTarget(final Boss monster) {
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }
    int[] eBounds = monster.getBounds();
    if (bounds[0] + posX <= eBounds[2] + monster.x
        && bounds[2] + posX >= eBounds[0] + monster.x
        && bounds[1] + posY <= eBounds[3] + monster.y
        && bounds[3] + posY >= eBounds[1] + monster.y) {

      if (!monster.hurt) {
        monster.hurt = true;
        monster.moveSpeed = 0;
        for (int i = 0; i < monster.legOffsets.length; i++) {
          if (monster.legOffsets[i] >= 15) {
            monster.legOffsets[i] = 0;
            break;
          }
        }

        monster.health -= player.playerAttackCount;

        if (monster.health <= 0) {
          player.experience += monster.maxTimer;
          player.levelUp();
        }
      }

    } else {
      monster.hurt = false;
    }

  }

  /**
   * The target box is read before mirroring; width is the counter, and defeat is latched by
   * standTime becoming 1.
   */
  public final void attackTarget(final Platform monster) {
    int[] eBounds = monster.getBounds();
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }

    if (bounds[0] + posX <= eBounds[2] + monster.x
        && bounds[2] + posX >= eBounds[0] + monster.x
        && bounds[1] + posY <= eBounds[3] + monster.y
        && bounds[3] + posY >= eBounds[1] + monster.y) {

      if (!monster.pendingStand) {
        monster.pendingStand = true;
        monster.thickness = 0;

        monster.width -= player.playerAttackCount;

        for (int i = 0; i < monster.cooldowns.length; i++) {
          if (monster.cooldowns[i] >= 15) {
            monster.cooldowns[i] = 0;
            break;
          }
        }

        if (monster.width <= 0 && monster.standTime != 1) {
          monster.standTime = 1;
          monster.jumpPower = 0;
          player.experience += monster.dropDistance;
          player.levelUp();
        }
      }

    } else {
      monster.pendingStand = false;
    }
  }

  /**
   * rangeX is the counter; defeat sets startOffset to 1 without a prior-state test, so a later
   * fresh hit at zero or below awards radius again.
   */
  public final void attackTarget(final Patrol monster) {
    int[] eBounds = monster.getFrameBounds();
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }

    if (bounds[0] + posX <= eBounds[2] + monster.x
        && bounds[2] + posX >= eBounds[0] + monster.x
        && bounds[1] + posY <= eBounds[3] + monster.y
        && bounds[3] + posY >= eBounds[1] + monster.y) {

      if (!monster.hit) {
        monster.hit = true;
        monster.frameCount = 0;

        monster.rangeX -= player.playerAttackCount;

        for (int i = 0; i < monster.pathOffsets.length; i++) {
          if (monster.pathOffsets[i] >= 15) {
            monster.pathOffsets[i] = 0;
            break;
          }
        }

        if (monster.rangeX <= 0) {
          monster.startOffset = 1;
          monster.frameDelay = 0;
          player.experience += monster.radius;
          player.levelUp();
        }
      }

    } else {
      monster.hit = false;
    }
  }

  /**
   * detectRange is reduced and kind set to 1 on defeat; the award repeats on any later fresh hit
   * while at zero or below.
   */
  public final void attackTarget(final Patroller monster) {
    int[] eBounds = monster.getBounds();
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }

    if (bounds[0] + posX <= eBounds[2] + monster.posX
        && bounds[2] + posX >= eBounds[0] + monster.posX
        && bounds[1] + posY <= eBounds[3] + monster.posY
        && bounds[3] + posY >= eBounds[1] + monster.posY) {

      if (!monster.active) {
        monster.active = true;
        monster.hitWidth = 0;
        for (int i = 0; i < monster.frameDurations.length; i++) {
          if (monster.frameDurations[i] >= 15) {
            monster.frameDurations[i] = 0;
            break;
          }
        }

        monster.detectRange -= player.playerAttackCount;

        if (monster.detectRange <= 0) {
          monster.kind = 1;
          monster.hitHeight = 0;
          player.experience += monster.moveSpeed;
          player.levelUp();
        }
      }

    } else {
      monster.active = false;
    }
  }

  /**
   * points is the counter; defeat sets phase 2 and awards spreadStep, also without a prior-state
   * test.
   */
  public final void attackTarget(final Turret monster) {
    int[] eBounds = monster.getFrameBounds();
    if (!facingRight) {
      bounds = anim.getAltBox(imageId);
    } else {
      bounds = anim.getAltBox(imageId);
      int width = bounds[2] + bounds[0];
      bounds[0] -= width;
      bounds[2] -= width;
    }

    if (bounds[0] + posX <= eBounds[2] + monster.x
        && bounds[2] + posX >= eBounds[0] + monster.x
        && bounds[1] + posY <= eBounds[3] + monster.y
        && bounds[3] + posY >= eBounds[1] + monster.y) {

      if (!monster.hurt) {
        monster.hurt = true;
        monster.shotCount = 0;
        for (int i = 0; i < monster.legOffsets.length; i++) {
          if (monster.legOffsets[i] >= 15) {
            monster.legOffsets[i] = 0;
            break;
          }
        }

        monster.points -= player.playerAttackCount;

        if (monster.points <= 0) {
          monster.phase = 2;
          monster.shotDelay = 0;
          player.experience += monster.spreadStep;
          player.levelUp();
        }
      }

    } else {
      monster.hurt = false;
    }
  }
}
