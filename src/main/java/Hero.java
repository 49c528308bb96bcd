public final class Hero {
    /**
     * Derived each update as world position plus the Camera offset; stays 0 until the first update
     * call.
     */
    public int screenX, screenY;
    public int worldX, worldY;
    public int velocityX, velocityY;
    /**
     * Static, so it is shared by every Hero; while true, every bounceOff overload takes its
     * no-contact branch and clears the target's flag.
     */
    public static boolean paused;
    /**
     * Stored here, but update reads the static Camera.getX/getY and Camera.mapWidth/mapHeight
     * instead of this instance.
     */
    public Camera camera;
    public int width, height;

    /**
     * Read by isInView and credited with experience in collide and bounceOff; attack's parameter
     * of the same name hides this field inside attack.
     */
    public Player player;

    public boolean active;

    public int lastHit;

    /**
     * Position and velocity start at 0, so screen coordinates stay 0 until update is first called.
     */
    public Hero(Camera camera, Player player, int width, int height) {
        this.width = width;
        this.height = height;
        this.camera = camera;
        this.player = player;
    }

    public final void update() {
        // World position is advanced before the screen position is computed, so both describe the
        // same frame.
        worldX += velocityX;
        worldY += velocityY;

        // For example, worldX 50 with Camera.getX() of -30 gives screenX 20.
        screenX = worldX + Camera.getX();
        screenY = worldY + Camera.getY();
    }

    /**
     * Tests the world box against the map bounds with strict comparisons, so touching an edge
     * still counts as inside: worldX -20 with width 20 gives 0 < 0, false, while worldX -25 gives
     * -5 < 0, true.
     */
    public final boolean isOutOfWorld() {
        return worldX + width < 0 || worldX > Camera.mapWidth || worldY + height < 0 || worldY > Camera.mapHeight;
    }

    /**
     * Uses the fixed 240x320 screen and the screen coordinates from the last update.
     */
    public final boolean isOffScreen() {
        return screenX + width < 0 || screenX > 240 || screenY + height < 0 || screenY > 320;
    }

    /**
     * Uses the platform's pendingStand flag as the contact latch; width acts as the health value
     * and dropDistance as the experience reward.
     */
    public final void collide(Platform platform) {
        // Bounds are offsets from the platform's position: [0] left, [1] top, [2] right, [3]
        // bottom.
        int[] monsterBox = platform.getBounds();

        // The hero's box spans screenX+10..screenX+30 and screenY+5..screenY+20; any one separated
        // axis means no contact. Example: screenX 100 gives 110..130, and a platform at x 120 with
        // bounds 0..16 spans 120..136, so neither 110 > 136 nor 130 < 120 holds and the x axis
        // overlaps.
        if (10 + screenX > monsterBox[2] + platform.x || 30 + screenX < monsterBox[0] + platform.x
                || 5 + screenY > monsterBox[3] + platform.y || 20 + screenY < monsterBox[1] + platform.y) {
            // Clearing the latch on separation re-arms the hit, so the next overlap deals damage
            // again.
            platform.pendingStand = false;
            return;
        }

        // Only the first overlapping call of a contact gets past this check, so a platform that
        // stays in contact for many frames is damaged once.
        if (!platform.pendingStand) {
            platform.pendingStand = true;

            platform.thickness = 0;
            // Damage per contact is the player's playerAttackCount. The bounceOff variants use a
            // fixed 10 instead.
            platform.width -= player.playerAttackCount;

            // Only the first entry of 15 or more is reset and the loop stops there; if no entry
            // reaches 15, nothing changes.
            for (int i = 0; i < platform.cooldowns.length; i++) {
                if (platform.cooldowns[i] >= 15) {
                    platform.cooldowns[i] = 0;
                    break;
                }
            }

            // The kill branch depends only on width, sets standTime to 1 and jumpPower to 0, then
            // adds dropDistance to the player's experience before levelUp runs.
            if (platform.width <= 0) {
                platform.standTime = 1;
                platform.jumpPower = 0;
                player.experience += platform.dropDistance;
                player.levelUp();
            }
        }
    }

    /**
     * Same pattern as collide(Platform), using getFrameBounds, the hurt latch, points as health
     * and spreadStep as the reward.
     */
    public final void collide(Turret turret) {
        int[] monsterBox = turret.getFrameBounds();

        if (10 + screenX > monsterBox[2] + turret.x || 30 + screenX < monsterBox[0] + turret.x
                || 5 + screenY > monsterBox[3] + turret.y || 20 + screenY < monsterBox[1] + turret.y) {
            turret.hurt = false;
            return;
        }

        if (!turret.hurt) {
            turret.hurt = true;

            turret.shotCount = 0;
            turret.points -= player.playerAttackCount;

            for (int i = 0; i < turret.legOffsets.length; i++) {
                if (turret.legOffsets[i] >= 15) {
                    turret.legOffsets[i] = 0;
                    break;
                }
            }

            // Depletion sets phase 2 and zeroes shotDelay before experience is granted.
            if (turret.points <= 0) {
                turret.phase = 2;
                turret.shotDelay = 0;
                player.experience += turret.spreadStep;
                player.levelUp();
            }
        }
    }

    /**
     * Same pattern, with the box offset by posX/posY, the active flag as the latch and detectRange
     * as the value reduced by playerAttackCount.
     */
    public final void collide(Patroller patroller) {
        int[] monsterBox = patroller.getBounds();

        if (10 + screenX > monsterBox[2] + patroller.posX || 30 + screenX < monsterBox[0] + patroller.posX
                || 5 + screenY > monsterBox[3] + patroller.posY || 20 + screenY < monsterBox[1] + patroller.posY) {
            patroller.active = false;
            return;
        }

        if (!patroller.active) {
            patroller.active = true;

            patroller.hitWidth = 0;
            patroller.detectRange -= player.playerAttackCount;

            for (int i = 0; i < patroller.frameDurations.length; i++) {
                if (patroller.frameDurations[i] >= 15) {
                    patroller.frameDurations[i] = 0;
                    break;
                }
            }

            // On depletion kind becomes 1, hitHeight is zeroed and moveSpeed is paid out as
            // experience.
            if (patroller.detectRange <= 0) {
                patroller.kind = 1;
                patroller.hitHeight = 0;
                player.experience += patroller.moveSpeed;
                player.levelUp();
            }
        }
    }

    /**
     * Same pattern, with the hit flag as the latch, rangeX as health and radius as the reward.
     */
    public final void collide(Patrol patrol) {
        int[] monsterBox = patrol.getFrameBounds();

        if (10 + screenX > monsterBox[2] + patrol.x || 30 + screenX < monsterBox[0] + patrol.x
                || 5 + screenY > monsterBox[3] + patrol.y || 20 + screenY < monsterBox[1] + patrol.y) {
            patrol.hit = false;
            return;
        }

        if (!patrol.hit) {
            patrol.hit = true;

            patrol.frameCount = 0;
            patrol.rangeX -= player.playerAttackCount;

            for (int i = 0; i < patrol.pathOffsets.length; i++) {
                if (patrol.pathOffsets[i] >= 15) {
                    patrol.pathOffsets[i] = 0;
                    break;
                }
            }

            // Depletion sets startOffset to 1 and clears frameDelay.
            if (patrol.rangeX <= 0) {
                patrol.startOffset = 1;
                patrol.frameDelay = 0;
                player.experience += patrol.radius;
                player.levelUp();
            }
        }
    }

    /**
     * Same pattern, with hurt as the latch and health as health; moveSpeed is zeroed on each new
     * contact.
     */
    public final void collide(Boss boss) {
        int[] monsterBox = boss.getBounds();

        if (10 + screenX > monsterBox[2] + boss.x || 30 + screenX < monsterBox[0] + boss.x
                || 5 + screenY > monsterBox[3] + boss.y || 20 + screenY < monsterBox[1] + boss.y) {
            boss.hurt = false;
            return;
        }

        if (!boss.hurt) {
            boss.hurt = true;
            boss.moveSpeed = 0;
            for (int i = 0; i < boss.legOffsets.length; i++) {
                if (boss.legOffsets[i] >= 15) {
                    boss.legOffsets[i] = 0;
                    break;
                }
            }
            // Health is reduced after the legOffsets reset here, which leaves the result unchanged
            // because neither step reads the other's field.
            boss.health -= player.playerAttackCount;

            // No Boss field is changed on depletion; only maxTimer is added to experience and
            // levelUp is called.
            if (boss.health <= 0) {
                player.experience += boss.maxTimer;
                player.levelUp();
            }
        }
    }

    /**
     * Same pattern, but the target position is enemy.screenX/screenY, visible is the latch and
     * maxHp is reduced.
     */
    public final void collide(Enemy enemy) {
        int[] monsterBox = enemy.getBounds();

        if (10 + screenX > monsterBox[2] + enemy.screenX || 30 + screenX < monsterBox[0] + enemy.screenX
                || 5 + screenY > monsterBox[3] + enemy.screenY || 20 + screenY < monsterBox[1] + enemy.screenY) {
            enemy.visible = false;
            return;
        }

        if (!enemy.visible) {
            enemy.visible = true;

            enemy.idleFrames = 0;

            for (int i = 0; i < enemy.damageTable.length; i++) {
                if (enemy.damageTable[i] >= 15) {
                    enemy.damageTable[i] = 0;
                    break;
                }
            }

            enemy.maxHp -= player.playerAttackCount;

            // The state < 3 check lets the reward run only while state is below 3; setting state
            // to 3 then blocks later contacts from paying aggroRange again.
            if (enemy.maxHp <= 0 && enemy.state < 3) {
                enemy.state = 3;
                enemy.moveFrames = 0;
                player.experience += enemy.aggroRange;
                player.levelUp();
            }

        }
    }

    /**
     * Same pattern, with posX/posY for position, active as the latch and baseSpeed as the reduced
     * value.
     */
    public final void collide(Actor actor) {
        int[] monsterBox = actor.getBounds();

        if (10 + screenX > monsterBox[2] + actor.posX || 30 + screenX < monsterBox[0] + actor.posX
                || 5 + screenY > monsterBox[3] + actor.posY || 20 + screenY < monsterBox[1] + actor.posY) {
            actor.active = false;
            return;
        }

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

            // As with Enemy, the state < 3 guard together with setting state to 3 limits the
            // attackRange reward to one payment.
            if (actor.baseSpeed <= 0 && actor.state < 3) {
                actor.state = 3;
                actor.animEnd = 0;
                player.experience += actor.attackRange;
                player.levelUp();
            }

        }
    }

    /**
     * Same pattern, with the hit latch and reach as the reduced value; animSpeed is zeroed on each
     * new contact.
     */
    public final void collide(Chaser chaser) {
        int[] monsterBox = chaser.getBounds();

        if (10 + screenX > monsterBox[2] + chaser.posX || 30 + screenX < monsterBox[0] + chaser.posX
                || 5 + screenY > monsterBox[3] + chaser.posY || 20 + screenY < monsterBox[1] + chaser.posY) {
            chaser.hit = false;
            return;
        }

        if (!chaser.hit) {
            chaser.hit = true;

            chaser.animSpeed = 0;

            for (int i = 0; i < chaser.frameDurations.length; i++) {
                if (chaser.frameDurations[i] >= 15) {
                    chaser.frameDurations[i] = 0;
                    break;
                }
            }

            chaser.reach -= player.playerAttackCount;

            // The threshold here is state < 2, and state 2 is the value written, so sightRadius is
            // paid once.
            if (chaser.reach <= 0 && chaser.state < 2) {
                chaser.state = 2;
                chaser.animStep = 0;
                player.experience += chaser.sightRadius;
                player.levelUp();
            }
        }
    }

    /**
     * Same pattern, positioned by e2x/e2y, with hitFlag as the latch and maxIdleTicks reduced.
     */
    public final void collide(Enemy2 enemy) {
        int[] monsterBox = enemy.getBounds();

        if (10 + screenX > monsterBox[2] + enemy.e2x || 30 + screenX < monsterBox[0] + enemy.e2x
                || 5 + screenY > monsterBox[3] + enemy.e2y || 20 + screenY < monsterBox[1] + enemy.e2y) {
            enemy.hitFlag = false;
            return;
        }

        if (!enemy.hitFlag) {
            enemy.hitFlag = true;

            enemy.stepSize = 0;

            for (int i = 0; i < enemy.stunTimers.length; i++) {
                if (enemy.stunTimers[i] >= 15) {
                    enemy.stunTimers[i] = 0;
                    break;
                }
            }

            enemy.maxIdleTicks -= player.playerAttackCount;

            // State is raised to 2, so the viewRange reward cannot repeat.
            if (enemy.maxIdleTicks <= 0 && enemy.state < 2) {
                enemy.state = 2;
                enemy.stepHeight = 0;
                player.experience += enemy.viewRange;
                player.levelUp();
            }

        }
    }

    /**
     * Same pattern, but bounds come from getFrameBox, the position is screenX/screenY, and
     * maxDistance is reduced.
     */
    public final void collide(Monster monster) {
        int[] monsterBox = monster.getFrameBox();

        if (10 + screenX > monsterBox[2] + monster.screenX || 30 + screenX < monsterBox[0] + monster.screenX
                || 5 + screenY > monsterBox[3] + monster.screenY || 20 + screenY < monsterBox[1] + monster.screenY) {
            monster.visible = false;
            return;
        }

        if (!monster.visible) {
            monster.visible = true;

            monster.moveSpeed = 0;

            for (int i = 0; i < monster.lengths.length; i++) {
                if (monster.lengths[i] >= 15) {
                    monster.lengths[i] = 0;
                    break;
                }
            }

            monster.maxDistance -= player.playerAttackCount;

            // The state < 2 guard plus state 2 limits the hitTimeB reward to one payment.
            if (monster.maxDistance <= 0 && monster.state < 2) {
                monster.state = 2;
                monster.turnSpeed = 0;
                player.experience += monster.hitTimeB;
                player.levelUp();
            }

        }
    }

    // the bounceOff variants hit anything that is visible on the 240x320 screen
    public final void bounceOff(Platform platform) {
        // Unlike collide, the hero's own position plays no part; only the target's box is compared
        // with the screen rectangle.
        int[] monsterBox = platform.getBounds();

        // Edges are inclusive, so a box whose right edge is exactly 0 or whose left edge is
        // exactly 240 still counts as on screen. Example: x -10 with bounds 0..10 gives a right
        // edge of 0, and 0 < 0 is false. paused joins the same branch, so pausing also re-arms
        // every latch.
        if (monsterBox[2] + platform.x < 0 || 240 < monsterBox[0] + platform.x
                || monsterBox[3] + platform.y < 0 || 320 < monsterBox[1] + platform.y || paused) {
            platform.pendingStand = false;
            return;
        }

        // As in collide, damage runs only on the first call of each on-screen period.
        if (!platform.pendingStand) {
            platform.pendingStand = true;

            platform.thickness = 0;
            // A fixed 10 damage per contact, independent of playerAttackCount.
            platform.width -= 10;

            for (int i = 0; i < platform.cooldowns.length; i++) {
                if (platform.cooldowns[i] >= 15) {
                    platform.cooldowns[i] = 0;
                    break;
                }
            }

            // The extra standTime != 1 check, with standTime set to 1 right after, limits the
            // dropDistance reward to one payment per platform.
            if (platform.width <= 0 && platform.standTime != 1) {
                platform.standTime = 1;
                platform.jumpPower = 0;
                player.experience += platform.dropDistance;
                player.levelUp();
            }
        }
    }

    /**
     * Same screen test, with the hurt latch and a fixed 10 taken from points.
     */
    public final void bounceOff(Turret turret) {
        int[] monsterBox = turret.getFrameBounds();

        if (monsterBox[2] + turret.x < 0 || 240 < monsterBox[0] + turret.x
                || monsterBox[3] + turret.y < 0 || 320 < monsterBox[1] + turret.y || paused) {
            turret.hurt = false;
            return;
        }

        if (!turret.hurt) {
            turret.hurt = true;

            turret.shotCount = 0;
            turret.points -= 10;

            for (int i = 0; i < turret.legOffsets.length; i++) {
                if (turret.legOffsets[i] >= 15) {
                    turret.legOffsets[i] = 0;
                    break;
                }
            }

            // phase != 2 combined with setting phase to 2 makes the spreadStep reward happen once.
            if (turret.points <= 0 && turret.phase != 2) {
                turret.phase = 2;
                turret.shotDelay = 0;
                player.experience += turret.spreadStep;
                player.levelUp();
            }
        }
    }

    /**
     * Same screen test, with the active latch and 10 taken from detectRange.
     */
    public final void bounceOff(Patroller patroller) {
        int[] monsterBox = patroller.getBounds();

        if (monsterBox[2] + patroller.posX < 0 || 240 < monsterBox[0] + patroller.posX
                || monsterBox[3] + patroller.posY < 0 || 320 < monsterBox[1] + patroller.posY || paused) {
            patroller.active = false;
            return;
        }

        if (!patroller.active) {
            patroller.active = true;

            patroller.hitWidth = 0;
            patroller.detectRange -= 10;

            for (int i = 0; i < patroller.frameDurations.length; i++) {
                if (patroller.frameDurations[i] >= 15) {
                    patroller.frameDurations[i] = 0;
                    break;
                }
            }

            // kind != 1, with kind set to 1, keeps the moveSpeed reward to a single payment.
            if (patroller.detectRange <= 0 && patroller.kind != 1) {
                patroller.kind = 1;
                patroller.hitHeight = 0;
                player.experience += patroller.moveSpeed;
                player.levelUp();
            }

        }
    }

    /**
     * Same screen test, with the hit latch and 10 taken from rangeX.
     */
    public final void bounceOff(Patrol patrol) {
        int[] monsterBox = patrol.getFrameBounds();

        if (monsterBox[2] + patrol.x < 0 || 240 < monsterBox[0] + patrol.x
                || monsterBox[3] + patrol.y < 0 || 320 < monsterBox[1] + patrol.y || paused) {
            patrol.hit = false;
            return;
        }

        if (!patrol.hit) {
            patrol.hit = true;

            patrol.frameCount = 0;
            patrol.rangeX -= 10;

            for (int i = 0; i < patrol.pathOffsets.length; i++) {
                if (patrol.pathOffsets[i] >= 15) {
                    patrol.pathOffsets[i] = 0;
                    break;
                }
            }

            // startOffset != 1, followed by setting it to 1, limits the radius reward to one
            // payment.
            if (patrol.rangeX <= 0 && patrol.startOffset != 1) {
                patrol.startOffset = 1;
                patrol.frameDelay = 0;
                player.experience += patrol.radius;
                player.levelUp();
            }
        }
    }

    /**
     * Same screen test, with the hurt latch; moveSpeed is zeroed and 10 is taken from health.
     */
    public final void bounceOff(Boss boss) {
        int[] monsterBox = boss.getBounds();

        if (monsterBox[2] + boss.x < 0 || 240 < monsterBox[0] + boss.x
                || monsterBox[3] + boss.y < 0 || 320 < monsterBox[1] + boss.y || paused) {
            boss.hurt = false;
            return;
        }

        if (!boss.hurt) {
            boss.hurt = true;

            boss.moveSpeed = 0;

            for (int i = 0; i < boss.legOffsets.length; i++) {
                if (boss.legOffsets[i] >= 15) {
                    boss.legOffsets[i] = 0;
                    break;
                }
            }

            boss.health -= 10;

            // Here the reward also requires state != 5, and state itself is not written in this
            // method.
            if (boss.health <= 0 && boss.state != 5) {
                player.experience += boss.maxTimer;
                player.levelUp();
            }
        }
    }

    /**
     * Same screen test, positioned by enemy.screenX/screenY, with the visible latch and 10 taken
     * from maxHp.
     */
    public final void bounceOff(Enemy enemy) {
        int[] monsterBox = enemy.getBounds();

        if (monsterBox[2] + enemy.screenX < 0 || 240 < monsterBox[0] + enemy.screenX
                || monsterBox[3] + enemy.screenY < 0 || 320 < monsterBox[1] + enemy.screenY || paused) {
            enemy.visible = false;
            return;
        }

        if (!enemy.visible) {
            enemy.visible = true;

            enemy.idleFrames = 0;

            for (int i = 0; i < enemy.damageTable.length; i++) {
                if (enemy.damageTable[i] >= 15) {
                    enemy.damageTable[i] = 0;
                    break;
                }
            }

            enemy.maxHp -= 10;

            // As in collide(Enemy), state 3 marks the kill and stops a second aggroRange reward.
            if (enemy.maxHp <= 0 && enemy.state < 3) {
                enemy.state = 3;
                enemy.moveFrames = 0;
                player.experience += enemy.aggroRange;
                player.levelUp();
            }

        }
    }

    /**
     * Same screen test, positioned by posX/posY, with the active latch and 10 taken from
     * baseSpeed.
     */
    public final void bounceOff(Actor actor) {
        int[] monsterBox = actor.getBounds();

        if (monsterBox[2] + actor.posX < 0 || 240 < monsterBox[0] + actor.posX
                || monsterBox[3] + actor.posY < 0 || 320 < monsterBox[1] + actor.posY || paused) {
            actor.active = false;
            return;
        }

        if (!actor.active) {
            actor.active = true;

            actor.animStart = 0;

            for (int i = 0; i < actor.lengths.length; i++) {
                if (actor.lengths[i] >= 15) {
                    actor.lengths[i] = 0;
                    break;
                }
            }

            actor.baseSpeed -= 10;

            // state < 3 and then state 3 limit the attackRange reward to one payment.
            if (actor.baseSpeed <= 0 && actor.state < 3) {
                actor.state = 3;
                actor.animEnd = 0;
                player.experience += actor.attackRange;
                player.levelUp();
            }

        }
    }

    /**
     * Same screen test, with the hit latch and 10 taken from reach.
     */
    public final void bounceOff(Chaser chaser) {
        int[] monsterBox = chaser.getBounds();

        if (monsterBox[2] + chaser.posX < 0 || 240 < monsterBox[0] + chaser.posX
                || monsterBox[3] + chaser.posY < 0 || 320 < monsterBox[1] + chaser.posY || paused) {
            chaser.hit = false;
            return;
        }

        if (!chaser.hit) {
            chaser.hit = true;

            chaser.animSpeed = 0;

            for (int i = 0; i < chaser.frameDurations.length; i++) {
                if (chaser.frameDurations[i] >= 15) {
                    chaser.frameDurations[i] = 0;
                    break;
                }
            }

            chaser.reach -= 10;

            // state < 2 and then state 2 keep the sightRadius reward to a single payment.
            if (chaser.reach <= 0 && chaser.state < 2) {
                chaser.state = 2;
                chaser.animStep = 0;
                player.experience += chaser.sightRadius;
                player.levelUp();
            }
        }
    }

    /**
     * Same screen test, positioned by e2x/e2y, with hitFlag as the latch and 10 taken from
     * maxIdleTicks.
     */
    public final void bounceOff(Enemy2 enemy) {
        int[] monsterBox = enemy.getBounds();

        if (monsterBox[2] + enemy.e2x < 0 || 240 < monsterBox[0] + enemy.e2x
                || monsterBox[3] + enemy.e2y < 0 || 320 < monsterBox[1] + enemy.e2y || paused) {
            enemy.hitFlag = false;
            return;
        }

        if (!enemy.hitFlag) {
            enemy.hitFlag = true;

            enemy.stepSize = 0;

            for (int i = 0; i < enemy.stunTimers.length; i++) {
                if (enemy.stunTimers[i] >= 15) {
                    enemy.stunTimers[i] = 0;
                    break;
                }
            }

            enemy.maxIdleTicks -= 10;

            // state < 2 and then state 2 keep the viewRange reward to one payment.
            if (enemy.maxIdleTicks <= 0 && enemy.state < 2) {
                enemy.state = 2;
                enemy.stepHeight = 0;
                player.experience += enemy.viewRange;
                player.levelUp();
            }

        }
    }

    /**
     * Same screen test using getFrameBox and the monster's screenX/screenY, with 10 taken from
     * maxDistance.
     */
    public final void bounceOff(Monster monster) {
        int[] monsterBox = monster.getFrameBox();

        if (monsterBox[2] + monster.screenX < 0 || 240 < monsterBox[0] + monster.screenX
                || monsterBox[3] + monster.screenY < 0 || 320 < monsterBox[1] + monster.screenY || paused) {
            monster.visible = false;
            return;
        }

        if (!monster.visible) {
            monster.visible = true;

            monster.moveSpeed = 0;

            for (int i = 0; i < monster.lengths.length; i++) {
                if (monster.lengths[i] >= 15) {
                    monster.lengths[i] = 0;
                    break;
                }
            }

            monster.maxDistance -= 10;

            // state < 2 and then state 2 limit the hitTimeB reward to one payment.
            if (monster.maxDistance <= 0 && monster.state < 2) {
                monster.state = 2;
                monster.turnSpeed = 0;
                player.experience += monster.hitTimeB;
                player.levelUp();
            }

        }
    }

    /**
     * The overlap test in isInView reads the player field, while the invulnerable check and every
     * change below act on the player parameter; callers normally pass the same object.
     */
    public final void attack(Player player, int hit) {

        // Returns early without any change when there is no overlap or the player is already
        // invulnerable.
        if (!isInView() || player.invulnerable) {
            return;
        }

        // The player's e2currentAnimation is copied to the static Player.currentState before
        // anything else changes.
        Player.currentState = player.e2currentAnimation;

        // Invulnerability is set before hurtPlayer. Any re-entry during this frame is then
        // rejected by the check above.
        player.invulnerable = true;

        // faceLeft is true when this object's screen x is greater than player.x, meaning the
        // object is further right.
        player.faceLeft = screenX > player.x;

        // hit is handed straight to hurtPlayer; no scaling happens here.
        player.hurtPlayer(hit);

        // A vertical velocity of 8 and state 11 are applied after damage, so they override
        // whatever hurtPlayer set for these fields.
        player.deltaY = 8;
        player.e2setState(11);
    }

    // true when the player's box overlaps the inner half of this object
    private boolean isInView() {
        // The player's box is offset from ax/ay, while this object is measured in world
        // coordinates.
        int[] playerBox = player.getBounds();

        // The inner region drops a quarter of the size on each side, with integer division.
        // Example: worldX 100 and width 40 give 110..130, while width 10 gives width/4 = 2 and a
        // region of 102..108. Comparisons are inclusive, so touching edges count as overlap.
        return player.ax + playerBox[2] >= worldX + width / 4
                && player.ax + playerBox[0] <= worldX + width - width / 4
                && player.ay + playerBox[3] >= worldY + height / 4
                && player.ay + playerBox[1] <= worldY + height - height / 4;
    }
}
