/*
 * Moves a ground enemy back and forth from originX along turnOffset, turning once it reaches 0 or
 * turnDistance, and walks at 4 instead of 2 while the Player is near and on the side it is heading
 * toward. When the Player is inside the whole patrol strip and also touches the enemy's current
 * box, the Player is hurt, knocked back and made invulnerable. paint draws the current SpriteSheet
 * frame when on screen and then steps the looping animation. update recomputes the screen position
 * from the Camera each tick.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Patrol {
	public byte tickCount;
	public int x;
	public int y;
	public int frame;
	public int rangeX = 100;
	public int damage = 30;
	public int radius = 10;
	public boolean hit;
	private boolean facingRight;
	// setting
	public int frameCount = 6;
	public int frameDelay = 5;
	private SpriteSheet frameSet;
	public boolean active;
	// common
	public int originX;
	public int originY;
	public int[] bounds;
	// ai
	public int turnOffset;
	private int step;
	private int turnRange = 80; // patrol
	public int turnDistance = 150;
	public int[] pathOffsets = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };
	public int startOffset = 0;
	public int animRow;
	public int frameIndex;
	private Camera camera;
	private Player world;
	private boolean flipped;

	public Patrol(SpriteSheet spriteSheet, Camera camera, Player world) {
		int[][] originOffsets = { { -7, -10 }, { 1, -16 }, { 8, -15 } };
		frameSet = spriteSheet;
		this.camera = camera;
		this.world = world;
		// patrol
		facingRight = true;
	}

	public final void paint(Graphics g, Image image) {
		if (isVisible())
			drawSprite(g, image);

		nextFrame();
	}

	private boolean isVisible() {
		int[] f = getFrameBounds();
		if (x + f[0] > 240 || x + f[2] < 0 || y + f[1] > 320 || y + f[3] < 0)
			return false;

		return true;
	}

	private void drawSprite(Graphics g, Image image) {
		try {
			frameSet.drawFrame(g, image, x, y, facingRight, flipped, frame);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void nextFrame() {
		tickCount++;
		// Each step has two entries in frames, and index 2*frameIndex+1 is its duration in ticks.
		if (tickCount < frameSet.frames[animRow][(frameIndex << 1) + 1]) {
			return;
		}

		frameIndex++;
		if (frameIndex > frameSet.frameCounts[animRow] - 1)
			frameIndex = 0;

		frame = frameSet.getFrameId(animRow, frameIndex);
		tickCount = 0;
	}

	/**
	 * Both branches below move the patrol the same way; the hit branch only adds the contact test,
	 * so contact never stops the walk.
	 */
	public final void update() {
		// set ai: walk faster while heading towards a nearby hero
		step = (collidesWithHero()) ? ((facingRight && x < world.x)
				|| (!facingRight && x >= world.x) ? 4 : 2) : 2;

		// hit hero
		if (overlapsPlatform() && !world.invulnerable) {
			// Damage needs the narrower box at the current position, not just the patrol strip
			// tested first.
			if (overlapsTrigger()) {
				Player.currentState = world.e2currentAnimation;
				world.invulnerable = true;
				world.faceLeft = x > world.x ? false : true;
				world.hurtPlayer(damage);
				world.deltaY = 8;
				world.e2setState(11);
			}
			// patrol
			if (facingRight) {
				turnOffset += step;
				// turnOffset can overshoot by up to one step; at 148 moving 4 it becomes 152, then
				// turns back.
				if (turnOffset >= turnDistance) {
					facingRight = !facingRight;
				}
			} else {
				turnOffset -= step;
				// Likewise at 2 moving 4 it becomes -2 before turning.
				if (turnOffset <= 0) {
					facingRight = !facingRight;
				}
			}
		}
		// patrol
		else {
			if (facingRight) {
				turnOffset += step;
				if (turnOffset >= turnDistance) {
					facingRight = !facingRight;
				}
			} else {
				turnOffset -= step;
				if (turnOffset <= 0) {
					facingRight = !facingRight;
				}
			}
		}

		// Screen position is the world origin plus the walk offset plus the Camera offset.
		x = originX + turnOffset + Camera.getX();
		y = originY + Camera.getY();
	}

	private boolean collidesWithHero() {
		int[] charBounds = world.getBounds();
		bounds = frameSet.getBox(frame);
		// The current box is shifted by turnOffset and widened by turnRange (80) on both sides, so
		// a step of 4 triggers only near the Player.
		if (world.ay + charBounds[3] < bounds[1] + originY
				|| world.ay + charBounds[1] > bounds[3] + originY
				|| world.ax + charBounds[2] < bounds[0] + originX
						+ turnOffset - turnRange
				|| world.ax + charBounds[0] > bounds[2] + originX
						+ turnOffset + turnRange) {
			return false;
		}

		return true;
	}

	private boolean overlapsTrigger() {
		int[] charBounds = world.getBounds();
		bounds = frameSet.getBox(frame);
		if (world.ax + charBounds[2] < bounds[0] + originX + turnOffset
				|| world.ax + charBounds[0] > bounds[2] + originX
						+ turnOffset
				|| world.ay + charBounds[3] < bounds[1] + originY
				|| world.ay + charBounds[1] > bounds[3] + originY) {
			return false;
		}

		return true;
	}

	private boolean overlapsPlatform() {
		int[] charBounds = world.getBounds();
		bounds = frameSet.getBox(frame);
		// The strip runs from the origin to origin plus turnDistance and ignores turnOffset,
		// covering the whole walk apart from the overshoot.
		if (world.ax + charBounds[2] < bounds[0] + originX
				|| world.ax + charBounds[0] > bounds[2] + originX
						+ turnDistance
				|| world.ay + charBounds[3] < bounds[1] + originY
				|| world.ay + charBounds[1] > bounds[3] + originY) {
			return false;
		}

		return true;
	}

	public final int[] getFrameBounds() {
		return frameSet.getBox(frame);
	}

	public final int getBottom() {
		int[] f = bounds;

		// Reads the box stored by the last collision test rather than fetching the current frame's
		// box.
		return y + (f[1] / 2);
	}
}
