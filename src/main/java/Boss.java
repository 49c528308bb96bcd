/*
 * Runs one multi-phase boss: state and phase pick the animation row, and the public per-frame
 * methods move between states on swing timing, launch counts, finished animations and the status
 * of its arm and leg helpers. setState starts each state: it swaps the animation, aims the
 * reusable bodySprite at the Player, or resets and releases the arms and legs. The position is
 * anchorX/anchorY plus a horizontal swing plus the Camera offset, recomputed in updatePosition,
 * which also changes form when health reaches zero. Every attack method repeats the same contact
 * check, which hurts and knocks back the Player once until its invulnerable flag clears.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Boss
{
	/**
	 * Speed scale for a body launch: each axis delta is multiplied by it and divided by the
	 * distance, so the launch speed is about 5 in any direction.
	 */
	private static int timerLimit = 5;
	private SpriteSheet renderer;
	private Camera camera;
	private Player worldRef;

	// boss

	public int x, y;
	/**
	 * Offset from the boss position to the point where bodySprite is launched, used both for
	 * aiming and for its start position.
	 */
	private int offsetX = -22, offsetY = -36;

	/**
	 * Values set in setState and updatePosition: 0 idle row, 1 body launch, 2 arms released, 3
	 * next form, 4 legs released, 5 finished.
	 */
	public int state = 0;
	/**
	 * Current SpriteSheet animation row; legPhase is the step within that row and frameTick counts
	 * the ticks spent on that step.
	 */
	public int armPhase;
	public int legPhase;
	public byte frameTick;
	public int frame;
	/**
	 * Set by advanceFrame when the row wraps back to step 0, so onAnimation and onHit can react to
	 * a finished animation; setAnimation clears it.
	 */
	public boolean pendingReset;

	/**
	 * Counter reused by each state: returns of the swing in update, launches in hitNext, cleared
	 * arms in onAnimation and cleared legs in onHit.
	 */
	public int hitCount = 0;

	public Boss(SpriteSheet renderer, Camera camera, Player world)
	{
		this.renderer = renderer;
		this.camera = camera;
		worldRef = world;

		// Created once and reused; setState(1) only rewrites its position and velocity.
		bodySprite = new Hero(camera, worldRef, 27, 27);
	}

	public final void setAnimation( int nextAnimId )
	{
		// Asking for the row already playing does nothing, so this can be called every tick
		// without restarting the animation.
		if ( nextAnimId == armPhase ) return;

		pendingReset = false;

		armPhase = nextAnimId;
		legPhase = 0;

		frameTick = 0;
		frame = renderer.getFrameId( armPhase, legPhase );
	}

	// graphics

	public final void paint( Graphics g, Image image )
	{
		// The animation advances even off screen, so its timing does not depend on visibility.
		if ( isVisible() ) drawBody( g, image );

		advanceFrame();
	}

	private boolean isVisible()
	{
		int f[] = getBounds();
		// f holds the left, top, right and bottom offsets of the frame box from x,y; the boss is
		// skipped when the box lies wholly outside 240 by 320.
		if ( x + f[0] > 240 || x + f[2] < 0 || y + f[1] > 320 || y + f[3] < 0 ) return false;

		return true;
	}

	private void drawBody( Graphics g, Image image )
	{
		try
		{
			renderer.drawFrame( g, image, x, y, flipX, flipY, frame );
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	private void advanceFrame()
	{
		frameTick++;
		// frames stores two values per step, and index 2*legPhase+1 is that step's duration in
		// ticks; step 2, for example, reads index 5.
		if ( frameTick < renderer.frames[armPhase][( legPhase << 1 ) + 1] ) return;

		legPhase++;
		if ( legPhase > renderer.frameCounts[armPhase] - 1 )
		{
			legPhase = 0;
			pendingReset = true;
		}

		frame = renderer.getFrameId( armPhase, legPhase );
		frameTick = 0;
	}

	// core

	public int health = 5000;

	public int hitRadius = 95, hitHeight = 225;
	public int maxTimer = 1000;

	// state

	private boolean flipX, flipY;
	public int anchorX, anchorY;

	public int[] bounds;
	public boolean hurt;
	public boolean dead;

	public Hero bodySprite;
	public int[][] bodyOffsets = { { -3, -20 }, { -6, -25 }, { -3, -5 }, { 2, -23 } };
	public Chaser[] arms;
	public Enemy2[] legs;

	private boolean overlapsHero()
	{
		int[] otherBounds = worldRef.getBounds();
		bounds = renderer.getBox( frame );
		// The boss box is placed in world space at anchorX+swing, anchorY and tested against the
		// Player box at ax, ay; each condition rejects one side of separation, so touching edges
		// count as contact. This also overwrites the bounds field.
		if ( worldRef.ax + otherBounds[2] < bounds[0] + anchorX + swing || worldRef.ax + otherBounds[0] > bounds[2] + anchorX + swing || worldRef.ay + otherBounds[3] < bounds[1] + anchorY || worldRef.ay + otherBounds[1] > bounds[3] + anchorY ) return false;

		return true;
	}

	// ai

	public int moveSpeed = 6, cooldown = 12;

	public int phase = 0;

	public int baseY = 0;
	/**
	 * baseY is already 0 when this initializer runs, so swing starts at 0.
	 */
	private int swing = baseY;
	private int waitTicks = 0;
	public boolean facingRight = true;
	public int cycles;

	public int legOffsets[] = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };

	public final void update()
	{
		// Trace with baseY 0: the first call moves swing from 0 to 3 and counts 1, and on the next
		// call this test resets the count and starts a launch.
		if ( swing >= baseY && hitCount > 0 )
		{
			hitCount = 0;
			setState( 1 );
		}

		if ( swing >= baseY ) facingRight = true;
		// This test runs second, so when swing equals 0 and baseY is 0 the boss moves right.
		if ( swing <= 0 ) facingRight = false;

		if ( facingRight ) swing -= 3;
		else
		{
			swing += 3;
			if ( swing >= baseY ) hitCount++;
		}

		if ( overlapsHero() )
		{
			if ( !worldRef.invulnerable )
			{
				Player.currentState = worldRef.e2currentAnimation;
				// Setting invulnerable before the damage means the hit lands only once until the
				// Player clears the flag.
				worldRef.invulnerable = true;

				// faceLeft is true when the boss is at or left of the Player.
				worldRef.faceLeft = x > worldRef.x ? false : true;

				worldRef.deltaY = 8;
				worldRef.e2setState( 11 );
				worldRef.hurtPlayer( hitRadius );
			}
		}
	}

	// phase

	private void setState( int nextState )
	{
		state = nextState;
		switch ( state )
		{
			case 0:
			{
				switch ( phase )
				{
					case 0:
						setAnimation( 0 );
						break;

					case 1:
						setAnimation( 2 );
						break;

					case 2:
						setAnimation( 3 );
						break;
				}
				break;
			}

			case 1:
			{
				// launch the body sprite towards the hero
				int decY = y + offsetY - worldRef.y;
				// The distance normalises the aim vector; the +20 aims 20 pixels above the
				// Player's y.
				int distance = GameUtil.approximateDistance( x + offsetX - worldRef.x, decY + 20 );

				// Both branches of this and the next ternary give target minus launch point. If
				// approximateDistance returns 50 for dx 30 and dy 40, the velocities come out as 3
				// and 4.
				int deltaX = x + offsetX - worldRef.x > 0 ? -( x + offsetX - worldRef.x ) : worldRef.x - x - offsetX;

				bodySprite.velocityX = ( deltaX * timerLimit ) / distance;
				bodySprite.velocityY = ( y + offsetY - worldRef.y + 20 > 0 ? -( y + offsetY - worldRef.y + 20 ) : worldRef.y - 20 - y - offsetY ) * timerLimit / distance;
				// The start position is in world coordinates (anchor plus swing), not the screen x
				// used for aiming.
				bodySprite.worldX = anchorX + swing + offsetX;
				bodySprite.worldY = anchorY + offsetY;

				switch ( phase )
				{
					case 0:
						setAnimation( 1 );
						break;

					case 1:
						setAnimation( 4 );
						break;

					case 2:
						setAnimation( 5 );
						break;
				}
				break;
			}

			case 2:
			{
				// Both arms are reset inactive, then only the first is released; onAnimation
				// releases the second once the first is dead again.
				resetArms();

				arms[0].dead = false;
				break;
			}

			case 3:
				// cycles counts form changes; phases 0 and 1 refill health for the next form, and
				// phase 2 ends the fight. doAttackPhase advances phase itself.
				cycles++;
				switch ( phase )
				{
					case 0:
						health = 10000;
						break;

					case 1:
						health = 100000;
						break;

					case 2:
						state = 5;
						break;
				}
				break;

			case 4:
			{
				// Only legs[0] is prepared and released.
				resetLegs();

				legs[0].active = false;
				break;
			}
		}
	}

	private void resetLegs()
	{
		for ( int i = 0; i < 1; i++ )
		{
			legs[i].baseX = anchorX;
			legs[i].baseY = anchorY + 48;
			legs[i].e2maxTurn = baseY;
			legs[i].e2MovingPositionOffset = baseY;
			legs[i].maxIdleTicks = 200;
			legs[i].state = 0;
			for ( int j = 0; j < legs[i].stunTimers.length; j++ ) legs[i].stunTimers[j] = 15;
			legs[i].active = true;
		}
	}

	private void resetArms()
	{
		for ( int i = 0; i < 2; i++ )
		{
			arms[i].originX = anchorX;
			arms[i].originY = anchorY + 32;
			arms[i].patrolRange = baseY;
			arms[i].offsetX = baseY;
			arms[i].reach = 15;
			arms[i].state = 0;
			for ( int j = 0; j < arms[i].frameDurations.length; j++ ) arms[i].frameDurations[j] = 15;
			arms[i].dead = true;
		}
	}

	public final void updatePosition()
	{
		x = anchorX + Camera.getX() + swing;
		y = anchorY + Camera.getY();

		// defeated: switch to the next form, or finish after the last one
		if ( health <= 0 && state != 5 )
		{
			if ( phase < 2 )
			{
				setState( 3 );
				return;
			}
			state = 5;
			cooldown = 0;
		}
	}

	public final int[] getBounds()
	{
		return renderer.getBox( frame );
	}

	public final int getBottom()
	{
		return y - 50;
	}

	public void updateHit()
	{
		bodySprite.attack( worldRef, hitHeight );

		if ( overlapsHero() )
		{
			if ( !worldRef.invulnerable )
			{
				Player.currentState = worldRef.e2currentAnimation;
				worldRef.invulnerable = true;

				worldRef.faceLeft = x > worldRef.x ? false : true;

				worldRef.deltaY = 8;
				worldRef.e2setState( 11 );
				worldRef.hurtPlayer( hitRadius );
			}
		}
	}

	/**
	 * Moves the launched body; each time it leaves the world it counts one launch. Below 4 it
	 * relaunches. The fourth returns to idle in phase 0 or releases the arms in phases 1 and 2.
	 */
	public void hitNext()
	{
		bodySprite.update();
		if ( bodySprite.isOutOfWorld() )
		{
			hitCount++;
			if ( hitCount < 4 ) setState( 1 );
			else
			{
				switch ( phase )
				{
					case 0:
						setState( 0 );
						break;

					case 1:
						setState( 2 );
						break;

					case 2:
						setState( 2 );
						break;

					default:
						return;
				}
				hitCount = 0;
			}
		}
	}

	public void onAnimation()
	{
		if ( pendingReset )
		{
			switch ( phase )
			{
				case 1:
					setAnimation( 2 );
					break;

				case 2:
					setAnimation( 3 );
					break;
			}
			pendingReset = false;
		}

		// Arm 0 cleared releases arm 1 and replays the launch row. Arm 1 cleared returns phase 1
		// to idle and moves phase 2 on to the legs.
		switch ( hitCount )
		{
			case 0:
				if ( arms[0].dead )
				{
					arms[0].reach = 50;
					arms[0].offsetX = 100;
					arms[1].dead = false;

					hitCount++;

					switch ( phase )
					{
						case 1:
							setAnimation( 4 );
							break;

						case 2:
							setAnimation( 5 );
							break;
					}
				}
				break;

			case 1:
				if ( arms[1].dead )
				{
					arms[1].reach = 50;
					arms[1].offsetX = 100;

					hitCount++;

					if ( hitCount > 1 )
					{
						hitCount = 0;

						switch ( phase )
						{
							case 1:
								setState( 0 );
								break;

							case 2:
								setState( 4 );
								break;
						}
					}
				}
				break;
		}

		if ( overlapsHero() )
		{
			if ( !worldRef.invulnerable )
			{
				Player.currentState = worldRef.e2currentAnimation;
				worldRef.invulnerable = true;

				worldRef.faceLeft = x > worldRef.x ? false : true;

				worldRef.deltaY = 8;
				worldRef.e2setState( 11 );
				worldRef.hurtPlayer( hitRadius );
			}
		}
	}

	public void doAttackPhase()
	{
		switch ( phase )
		{
			case 0:
				if ( cycles > 1 )
				{
					state = 5;
					cooldown = 0;
					return;
				}
				waitTicks++;

				// Even frame counts show row 2 and the others row 0, so the boss flickers between
				// forms for 20 calls before phase advances.
				setAnimation( ( Settings.frameCounter % 2 ) < 1 ? 2 : 0 );

				if ( waitTicks >= 20 )
				{
					waitTicks = 0;
					phase = 1;
					setState( 0 );
				}
				break;

			case 1:
				if ( cycles > 1 )
				{
					state = 5;
					cooldown = 0;
					return;
				}
				waitTicks++;

				setAnimation( ( Settings.frameCounter % 2 ) < 1 ? 3 : 2 );

				if ( waitTicks >= 20 )
				{
					waitTicks = 0;
					phase = 2;
					setState( 0 );
				}
				break;

			case 2:
				if ( cycles <= 2 )
				{
					state = 5;
					cooldown = 0;
				}
				break;
		}
	}

	public void onHit()
	{
		if ( pendingReset )
		{
			setAnimation( 3 );
			pendingReset = false;
		}
		// When leg 0 reports state 3, the leg is given new settings, the event is counted, and the
		// boss returns to its idle row.
		if ( legs[0].state == 3 )
		{
			legs[0].maxIdleTicks = 50;
			legs[0].e2MovingPositionOffset = 100;

			hitCount++;
			setState( 0 );
		}

		if ( overlapsHero() )
		{
			if ( !worldRef.invulnerable )
			{
				Player.currentState = worldRef.e2currentAnimation;
				worldRef.invulnerable = true;

				worldRef.faceLeft = x > worldRef.x ? false : true;

				worldRef.deltaY = 8;
				worldRef.e2setState( 11 );
				worldRef.hurtPlayer( hitRadius );
			}
		}
	}
}
