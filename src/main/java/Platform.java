/*
 * Moves one horizontal hazard back and forth between offset 0 and movdis from its base. It speeds
 * up while the player is near and ahead of it, and hurts the player with knockback when they
 * overlap its frame box inside its travel span. update should run before drawing each tick: it
 * rebuilds the screen position x, y from the Camera and assigns boundingBox, which getCenterY
 * reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Platform {
    public int width = 30;
    public int pfspeed= 6;
    public int dropDistance= 5;
    public int x;
    public int y;
    public int thickness = 2;
    public int jumpPower = 5;
    private int movex= 80;
    public int movdis = 150;
    public int offsetX;
    private int spd;
    private SpriteSheet sprites;
    private boolean rightSide = true;
    private boolean upDirection;
    private Camera camera;
    private Player player;
    public int standTime = 0;
    public int baseX;
    public int baseY;
    public int animationID;
    public int frameID;
    public byte FrameCounter;
    public int currentFrameID;
    public int[] boundingBox;
    public boolean pendingStand = false;
    public boolean currentFlagU = false;
    public int[] cooldowns = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };

    public Platform(SpriteSheet sprites, Camera camera, Player player) {
	
	this.sprites = sprites;
	this.camera = camera;
	this.player = player;
    }

    private void drawPlatform(Graphics g, Image img) {
	try {
	    sprites.drawFrame(g, img, x, y, rightSide, upDirection,
		    currentFrameID);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Loops the animation forever; no end flag is kept.
     */
    private void nextFrame() {
	FrameCounter = (byte) (FrameCounter + 1);
	if ((FrameCounter) < sprites.frames[(animationID)][(frameID << 1) + 1]) {
	    return;
	}
	frameID++;
	if ((frameID) > sprites.frameCounts[(animationID)] - 1) {
	    frameID = 0;
	}
	currentFrameID = sprites.getFrameId(animationID, frameID);
	FrameCounter = 0;
    }


    public final void regular(Graphics g, Image img) {
	if (isOnScreen()) {
	    drawPlatform(g, img);
	}
	nextFrame();
    }

    private boolean isOnScreen() {
	int[] b = getBounds();
	return x + b[0] <= 240 && x + b[2] >= 0
		&& y + b[1] <= 320 && y + b[3] >= 0;
    }

    /**
     * Inclusive overlap of the player box with the frame box at baseX plus offsetX. update uses it
     * as the damage test.
     */
    private boolean playerStand() {
	int[] pb = player.getBounds();
	boundingBox = sprites.getBox(currentFrameID);
	return (player.ax + pb[2] >= boundingBox[0] + offsetX + baseX)
		&& (player.ax + pb[0] <= boundingBox[2] + offsetX + baseX)
		&& (player.ay + pb[3] >= boundingBox[1] + baseY)
		&& (player.ay + pb[1] <= boundingBox[3] + baseY);
    }

    /**
     * Same overlap test, widened by movex (80) on both sides; update uses it only to choose speed.
     */
    private boolean playerHit() {
	int[] b = player.getBounds();

	boundingBox = sprites.getBox(currentFrameID);

	return (player.ay + b[3] >= boundingBox[1] + baseY)
		&& (player.ay + b[1] <= boundingBox[3] + baseY)
		&& (player.ax + b[2] >= boundingBox[0] + offsetX + baseX - movex)
		&& (player.ax + b[0] <= boundingBox[2] + offsetX + baseX + movex);
	
    }

    // 玩家是否处在平台的整个移动范围内
    private boolean inPatrolRange() {
	int[] b = player.getBounds();

	boundingBox = sprites.getBox(currentFrameID);

	return (player.ax + b[2] >= boundingBox[0] + baseX)
		&& (player.ax + b[0] <= boundingBox[2] + baseX + movdis)
		&& (player.ay + b[3] >= boundingBox[1] + baseY)
		&& (player.ay + b[1] <= boundingBox[3] + baseY);
    }

    public final void update() {

	// Speed is 4 when the player is in the widened band and the platform is heading toward them on
	// screen (moving right with the player to its right, or left with the player at or left of
	// it); otherwise it is 2.
	spd = playerHit() ? ((rightSide && x < player.x) || (!rightSide && x >= player.x)) ? 4 : 2 : 2;

	// Both branches move the platform identically. The in-range branch adds only the contact
	// damage, so an invulnerable player takes no further hit.
	if ((!inPatrolRange() || player.invulnerable)) {
	    if (rightSide ) {
		offsetX += spd;
		
		// The turn happens after the step, so the offset can overshoot: at 148 moving right with
		// speed 4 it reaches 152 before reversing.
		if (offsetX >= movdis) {
		rightSide = !rightSide;
		}
	    } else
	    {
		offsetX -= spd;
		
		if (offsetX <= 0) {
		    rightSide = !rightSide;
		}
	    }
	} else {
	    if (playerStand()) {
		Player.currentState = player.e2currentAnimation;
		player.invulnerable = true;
		// Sets faceLeft when the player is right of the platform, so the player's knockback
		// carries them further right, away from it.
		player.faceLeft = (x <= player.x);
		player.deltaY = 8;
		player.e2setState(11);
		// Damage is pfspeed (6); hurtPlayer reduces it by attackFactor but always takes at least
		// 1.
		player.hurtPlayer(pfspeed);
	    }
	    if (rightSide) {
		offsetX += spd;
		if (offsetX >= movdis) {
		    rightSide = !rightSide;
		}
	    } else {
		offsetX -= spd;
		if (offsetX <= 0) {
		    rightSide = !rightSide;
		}
	    }
	}
	x = baseX + offsetX + Camera.getX();
	y = baseY + Camera.getY();
    }

    /**
     * Reads boundingBox, which stays null until update has run once.
     */
    public final int getCenterY() {
	return y + boundingBox[1] / 2;
    }

    public final int[] getBounds() {
	return sprites.getBox(currentFrameID);
    }
}
