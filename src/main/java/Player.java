/*
 * Holds the player's sprite, health, level and money, and moves the player through the tile map
 * while keeping the Camera centred. Horizontal moves shift the on-screen x until it reaches the
 * view centre, then scroll the Camera instead. Vertical motion runs either through
 * updateStateMachine, keyed on the static currentState (8 rising, 9 hover, 10 falling, 5 landed),
 * or through updateAirPhase, keyed on jumpPhase after a hit. Screen coordinates x, y are moved
 * first; updatePosition then rederives the map coordinates ax, ay from them and the Camera and
 * advances the invulnerability timer.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player {
	public int spawnX;

	public int spawnY;

	// 玩家血量 默认是30
	public int playerHealth = 30;

	public int playerJumpingUpCoefficient = 12;

	// 等级1
	public int playerLevel = 1;

	public int maxHealth = 30;

	public int playerAttackCount = 12;

	public int moveFactor = 4;

	// 受伤时从伤害中抵消的数值
	public int attackFactor = 1;

	public int runningFactor = 4;

	public int levelCounter = 1;

	public int experience = 0;

	// 玩家的经验池，经验超过它时升级
	public int experPool = (playerLevel + 1) * (playerLevel + 1)
			* (playerLevel + 1) * (playerLevel + 1);

	// 玩家当前持有的金币数量
	public int igcash = 5000;

	public int[][] boxes = new int[4][2];
	
	// 玩家实际在map里的坐标x
	public int ax;

	// 玩家实际在map里的坐标 y
	public int ay;

	// 玩家在屏幕上的坐标x
	public int x;
	
	// 玩家在屏幕上的坐标y
	public int y;
	
	public int e2currentAnimation;
    public int e2currentFrame;
    public byte e2FrameCounter;
    public int e2currentFrameID;
    public boolean e2AnimationEnd = false;
    
	public boolean invulnerable = false;

	// 无敌状态已持续的帧数
	public int invulnerableTimer; 
	
	public boolean e2currentFlag = false;
	
	public int stepCount = 5;
	
	// 垂直速度
	public int deltaY = 14;
	
	// 受击后滑动的速度，逐帧减小
	public static int knockbackSpeed = 8;
	
	// 空中阶段：0 落地，1 下落，2 上升
	private int jumpPhase = 2;
	
	/**
	 * Subtracted from deltaY on each rising tick and added on each falling tick. From deltaY 14
	 * the rise steps by 11, 8, 5 and 2 pixels, and the next step leaves deltaY at -1, which ends
	 * the rise.
	 */
	public int GRAVITY = 3;
	
	public int levelUpTimer = 0;
	
	public int milestoneTimer = 0;
	
	public boolean upDirection;
	
	// 玩家是否面向左
	public boolean faceLeft;
	
	public TileMap tmap;
	
	public int[] e2currentBoundingBoxR;
	
	public boolean pendingSound = false;
	
	public boolean pendingRecoil = false;
	
	public static byte e2attackSubIndex0 = 1;
	
	public boolean lockedControls;
	
	public int e2maxTop = -30;
	
	public int e2attackSubItemInderIndex3;
	
	public int e2attackSubItemInderIndex4 = 10;

	public boolean e2currentFlagLad = false;
	
	public byte hoverTicks; 
	

	/**
	 * Places the sprite on screen from map coordinates plus the given left and top offsets.
	 */
	public final void setRenderPos(int left, int top) {
		x = ax + left;
		y = ay + top;
	}

	public Player(SpriteSheet spritesheet, Camera camera, TileMap tmap) {
		this.sprites = spritesheet;
		this.camera = camera;
		this.tmap = tmap;

		ay = 0;
		ax = 0;
		// Starts in animation 5, the animation the ...WhenDone methods return to.
		e2currentAnimation = 5;
	}

	/**
	 * 向右走
	 * 
	 * @param distance int
	 */
	public final void moveRight(int distance) {

		faceLeft = false;
		upDirection = false;

		// A blocked move returns after setting facing and changes nothing else.
		if (blockedRight()) {
			return;
		}

		// At the map's right edge the sprite itself moves and is stopped at 235, keeping it inside
		// the 240-pixel screen.
		if (Camera.isAtRight()) {
			x += distance;
			if ((x) >= 240) {
				x = 235;
				return;
			}
		} else
		if (x < Camera.getViewWidth() / 2) {
			x += distance;
			if (x > Camera.getViewWidth() / 2) {
				int p = x - Camera.getViewWidth() / 2;
				Camera.scrollRight(distance - p);
				x = Camera.getViewWidth() / 2;
				return;
			}
		} else
		{
			// At centre the camera scrolls instead, and GameMenu is shifted the opposite way by
			// the distance, capped at GameMenu.frameDelay.
			Camera.scrollRight(distance);

			if (distance != 0) {

				GameMenu.scrollBy(-(distance < GameMenu.frameDelay?distance:GameMenu.frameDelay), 0);
			}
		}

	}

	/**
	 * Probes the column at the box's right edge, from its top down to 5 pixels above its bottom.
	 * The map offsets are written into the array returned by getBox.
	 */
	private boolean blockedRight() {
		e2currentBoundingBoxR = sprites.getBox(e2currentFrameID);

		e2currentBoundingBoxR[2] += ax;
		e2currentBoundingBoxR[1] += ay;
		e2currentBoundingBoxR[3] += ay;

		boolean field = tmap.hasTileType(TileMap.obstacleTileIDList,
				e2currentBoundingBoxR[2], e2currentBoundingBoxR[1],
				e2currentBoundingBoxR[2], e2currentBoundingBoxR[3] - 5);

		return field;
	}

	private boolean blockedLeft() {
		e2currentBoundingBoxR = sprites.getBox(e2currentFrameID);
		// Probes one tile left of the box's inset left edge against the obstacle list.
		e2currentBoundingBoxR[0] += ax + 5;
		e2currentBoundingBoxR[1] += ay;
		e2currentBoundingBoxR[3] += ay;

		boolean field = tmap.hasTileType(TileMap.obstacleTileIDList,
				e2currentBoundingBoxR[0] - 16, e2currentBoundingBoxR[1],
				e2currentBoundingBoxR[0] - 16, e2currentBoundingBoxR[3] - 5);
		return field;
	}

	/**
	 * Works like moveRight: it stops at x 5 on the map's left edge and shifts GameMenu by a
	 * positive amount.
	 */
	public final void moveLeft(int distance) {
		faceLeft = true;
		upDirection = false;

		if (blockedLeft()) {
			return;
		}
		if (Camera.isAtLeft()) {
			x -= distance;
			if ((x) <= 0) {
				x = 5;
				return;
			}
		} else if (x > Camera.getViewWidth() / 2) {
			x -= distance;
			if (x < Camera.getViewWidth() / 2) {
				int p = Camera.getViewWidth() / 2 - x;
				Camera.scrollLeft(distance - p);
				x = Camera.getViewWidth() / 2;
				return;
			}
		} else {

			Camera.scrollLeft(distance);

			if (distance != 0) {
				GameMenu.scrollBy(distance < GameMenu.frameDelay?distance:GameMenu.frameDelay, 0);
			}
		}

	}

	public final void fallIfNoGround() {
		
		// Falls when no ground tile lies within 5 pixels below the feet.
		if (!tmap.hasTileType(TileMap.groundTileIDList, ax, ay, ax, ay + 5)) {
			// 下落
			e2setState(10);
		}
	}

	public final void finishPose() {
		if (e2AnimationEnd) {
			e2setState(12); 
		}
	}

	/**
	 * Selecting 1, 4 or 6 queues a sound unless controls are locked. Asking for the current state
	 * is ignored, so its animation is not restarted.
	 */
	public final void e2setState(int state) {
		if (state == e2currentAnimation)
			return;

		switch (state) {
		case 1:
		case 4:
		case 6:
			if (!lockedControls)
				pendingSound = true;
			break;
		}

		e2AnimationEnd = false;
		e2currentAnimation = state;
		e2currentFrame = 0;
		e2FrameCounter = 0;
		e2currentFrameID = sprites.getFrameId(e2currentAnimation,
				e2currentFrame);
	}

	public final void regular(Graphics g, Image img) {

		e2drawCurrent(g, img);
		e2nextFrame();
	}

	private void e2drawCurrent(Graphics g, Image img) {

		try {
			sprites.drawFrame(g, img, x, y, faceLeft, upDirection, e2currentFrameID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	  private void e2nextFrame()
	    {
	        // 当前帧未停留足够的次数时不切换
	        e2FrameCounter++;
	        
	        if( e2FrameCounter < (sprites.frames[e2currentAnimation][(e2currentFrame << 1) + 1]) ){
	            return;
	        }

	        e2currentFrame++;
	        // Wraps to frame 0 and raises e2AnimationEnd, which the ...WhenDone methods use to
	        // move on. The flag stays set until a different state is chosen.
	        if( e2currentFrame > (sprites.frameCounts[e2currentAnimation] - 1) )
	        {
	        	e2currentFrame = 0;
	        	e2AnimationEnd = true;
	        }

	        e2currentFrameID = sprites.getFrameId(e2currentAnimation,e2currentFrame);
	        e2FrameCounter = 0;
	    }


	/**
	 * ax becomes x minus Camera.getX() (likewise ay), and x and y keep their values. The timer
	 * check uses post-increment, so invulnerable clears on the 22nd call, when the timer reads 21.
	 */
	public final void updatePosition() {
		ax = ax + (x - Camera.getX() - ax);
		ay = ay + (y - Camera.getY() - ay);
		x = ax + Camera.getX();
		y = ay + Camera.getY();

		if (invulnerable && invulnerableTimer++ > 20) {
			invulnerable = false;
			invulnerableTimer = 0;
		}
	}

	public final void regular0(Graphics g, Image img) {

		e2drawCurrent(g, img);
		e2nextFrame0();
	}

	/**
	 * Holds on the last frame; e2AnimationEnd is raised as soon as that frame is reached.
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

	public final void walkWhenDone() {
		if (e2AnimationEnd) {
			e2setState(8);
		}
	}

	// 上升：速度逐帧减小，必要时向上滚动屏幕
	public final void applyRise() {
		
		getBounds();

		// At the map top the sprite moves. Below centre it moves too, and if it crosses the centre
		// it is pinned there with the camera scrolled by the remainder q. Otherwise the camera
		// scrolls by the full deltaY.
		deltaY -= GRAVITY;

	    if( Camera.isAtTop() )
	    {
	    	y = y - deltaY;
	    } else if( y > (Camera.getViewHeight() / 2) )
	    { 
	    	y = y - deltaY;
	    	if( y < (Camera.getViewHeight() / 2) )
	    	{
	    		int q = (deltaY - (Camera.getViewHeight() / 2 - y));
	    	Camera.scrollUp (q);

	    	y = (Camera.getViewHeight() / 2);
	    	}
	    } else {
	    	Camera.scrollUp(deltaY);
	     }
	}

	// 下落：必要时向下滚动屏幕
	public final void applyFall() {

		// Caps falling speed at 21 pixels per tick.
		if (deltaY >= 21)
		{
			deltaY = 21;

		}
		if (Camera.isAtBottom()) {
			y += deltaY;
		} else if (y < (Camera.getViewHeight() / 2)) {
			
			y += deltaY;
			// Below the centre line, only a sprite pushed past the 320-pixel screen bottom makes
			// the camera scroll; otherwise it just moves down.
			if (y > 320) {
				int q = (deltaY - (y - Camera.getViewHeight() / 2));
				Camera.scrollDown(q);
				y = (Camera.getViewHeight() / 2);
			}
		} else {
			Camera.scrollDown(deltaY);
		}
	}

	/**
	 * Also resets the shared static e2attackSubIndex0 to 1 before idling.
	 */
	public final void restWhenDone() {
		if (e2AnimationEnd) {
			e2attackSubIndex0 = 1;
			e2setState(5);
		}
	}

	public final void idleWhenDone() {
		if (e2AnimationEnd) {
			e2setState(5);
		}
	}

	public final void crouchWhenDone() {
		if (e2AnimationEnd) {
			e2setState(12); 
		}
	}

	/**
	 * 垂直方向移动精灵和屏幕（相机）
	 */
	public final void updateStateMachine() {
     
		
		// Reads and writes the static currentState, which the enemy and platform hit handlers also
		// assign.
		switch (currentState) {

		case 8:
			applyRise();

			// The rise ends when speed falls within -1..1. From 14, the values 11, 8, 5 and 2 keep
			// rising, and -1 switches to hover.
			if (deltaY < 2 && deltaY > -2) {

				currentState = 9;
			}

			e2currentBoundingBoxR = sprites.getBox(e2currentFrameID);
			e2currentBoundingBoxR[1] += ay;
			
			// A ceiling tile one tile above the head ends the rise at once and starts the fall.
			if (tmap.hasTileType(TileMap.ceilingTileIDList, ax, e2currentBoundingBoxR[1] - 16, ax,
					e2currentBoundingBoxR[1] - 16)) 
			{ 
				deltaY = 0;
				currentState = 10;
			}

			break;

		case 9:

			// Post-increment makes the hover last three calls: the counter reads 0, 1, then 2, and
			// only 2 passes the test.
			if (hoverTicks++ > 1) {
				hoverTicks = 0;
				currentState = 10;
			}
			break;

		case 10:

			// Lands if any ground tile lies between the feet and this step's depth. The sprite is
			// then moved down by the gap to that tile instead of the full step, so it does not
			// sink in.
			deltaY += GRAVITY; 

			if (tmap.hasTileType(TileMap.groundTileIDList, ax, ay, ax, ay
					+ deltaY)) {
				currentState = 5;
				y += tmap.groundDistance(ax, ay);
			} else 
			{
				applyFall();
			}
			break;
		}		

		// The animation follows currentState only once the current animation finishes, except that
		// landing (5) is applied at once.
		if (e2AnimationEnd || currentState == 5) {
			e2currentFlag = false;
			e2setState(currentState);
		}

	}

	public final int[] getBounds() {
		return sprites.getBox(e2currentFrameID);
	}

	// 更新主角状态
	public final void updateMovementState() {
		
        // Airborne states hand vertical motion to updateAirPhase. Grounded states switch to
        // falling when no ground is within 5 pixels, and once the hit animation ends they return
        // to 5, or to 14 when health is 0.
        switch ( currentState )
        {
	        case 8:
	        case 9:
	        case 10:
	        	applyKnockback();
	        	updateAirPhase();
	        	return;
        	
        default:
        	applyKnockback();
			if ((!tmap.hasTileType(TileMap.groundTileIDList, ax, ay, ax, ay  
								           + 5))) {
				currentState = 10;				
			}

			if ( (e2AnimationEnd)) 
			{
				knockbackSpeed = 8;
				e2setState(5); 

				if (playerHealth <= 0) {
					e2setState(14);
				}
			} 
			return;
		}
	}

	// 向背对的方向滑动
	private void applyKnockback() {
		// Post-decrement tests the old value, so from 8 the slide moves 7, 6, ... 1, 0 pixels and
		// then stays at 0.
		if (knockbackSpeed-- <= 0) {
			knockbackSpeed = 0;
		}
		// The move methods overwrite faceLeft, so it is restored to keep the facing the hit set.
		if (faceLeft) {
			moveRight(knockbackSpeed);
			faceLeft = true;
		} else {
			moveLeft(knockbackSpeed);
			faceLeft = false;
		}
	}

	/**
	 * After a hit the phases run rise (2), fall (1), then landed (0). Landing resets the phase to
	 * 2, so the next airborne sequence starts with a rise.
	 */
	private void updateAirPhase() {
		switch (jumpPhase) {
		case 0:
			if (e2AnimationEnd) {
				knockbackSpeed = 8;
				e2setState(5);
				if (playerHealth <= 0) {
					e2setState(14);
				}
				jumpPhase = 2;
			}
			return;

		case 1:
			deltaY += GRAVITY;

			if (Camera.isAtBottom()) {
				if (tmap.hasTileType(TileMap.groundTileIDList, ax, ay, ax, ay + deltaY)) {
					jumpPhase = 0;
					y += tmap.groundDistance(ax, ay);
					return;
				}
				y += deltaY;
				return;
			}
			if (y < (Camera.getViewHeight() / 2)) {
				if (tmap.hasTileType(TileMap.groundTileIDList, ax, ay, ax, ay + deltaY)) {
					jumpPhase = 0;
					y += tmap.groundDistance(ax, ay);
					return;
				}
				y += deltaY;
				if (y > 320) {
					Camera.scrollDown(deltaY - (y - Camera.getViewHeight() / 2));
					y = (Camera.getViewHeight() / 2);
					return;
				}
				return;
			}
			// With the sprite pinned at centre, landing scrolls the camera by the gap to the
			// ground instead of moving the sprite.
			if (tmap.hasTileType(TileMap.groundTileIDList, ax, ay, ax, ay + deltaY)) {
				jumpPhase = 0;
				Camera.scrollDown(tmap.groundDistance(ax, ay));
				return;
			}
			Camera.scrollDown(deltaY);
			return;

		case 2:
			deltaY -= GRAVITY;

			if (Camera.isAtTop()) {
				y -= deltaY;
			} else if (y > (Camera.getViewHeight() / 2)) {
				y -= deltaY;
				if (y < (Camera.getViewHeight() / 2)) {
					Camera.scrollUp(deltaY - (Camera.getViewHeight() / 2 - y));
					y = (Camera.getViewHeight() / 2);
				}
			} else {
				Camera.scrollUp(deltaY);
			}

			if (deltaY < 2 && deltaY > -2) {
				jumpPhase = 1;
			}

			e2currentBoundingBoxR = sprites.getBox(e2currentFrameID);
			e2currentBoundingBoxR[1] += ay;

			// Hitting this ceiling probe zeroes speed and switches to the falling phase.
			if (tmap.hasTileType(TileMap.ceilingTileIDList, ax, e2currentBoundingBoxR[1] - 16, ax,
					e2currentBoundingBoxR[1] - 16)) {
				deltaY = 0;
				jumpPhase = 1;
				return;
			}
			return;

		default:
			return;
		}
	}

	public final void idleAnim() {
		if ((e2AnimationEnd)) {
            e2setState(5);
        }
	}
	
	public final void levelUp() {
		// Loop handles several level-ups from one large experience gain; past level 20 the pool is
		// fixed at 99999 and the level rises no further.
		while (experience > experPool && playerLevel <= 20) {
			playerLevel++;
			// Reaching 21 returns before the health and attack gains, and the loop condition then
			// stops further passes.
			if (playerLevel > 20) {
				experPool = 99999;
				return;
			} else {
				maxHealth += 13;

				playerAttackCount += 8;

				levelUpTimer = 20;
				// For example, experience 100 at level 1 passes 16, reaches level 2 with pool 81,
				// passes that too, and stops at level 3 with pool 256.
				experPool = (playerLevel + 1) * (playerLevel + 1)
						* (playerLevel + 1) * (playerLevel + 1);
				if (playerLevel ==10) {

					pendingRecoil = true;
					milestoneTimer = 40;

				}

			}
		}

	}

	public final void hurtPlayer(int damage) {
		// Damage is reduced by attackFactor: 50 against the default 1 costs 49, and damage not
		// above attackFactor still costs 1. Health never drops below 0.
		int delta = attackFactor - damage;
		// 每次受伤至少扣1点
		if (delta >= 0) {
			delta = -1;
		}
		playerHealth += delta;
		if (playerHealth <= 0) {
			playerHealth = 0;
		}
	}

	public final void addMoney(int money) {
		igcash += money;

		// Money is capped at 50000.
		if (igcash >= 50000) {
			igcash = 50000;
		}
	}

	private SpriteSheet sprites;

	private Camera camera;

	// 当前状态
	public static int currentState;

}
