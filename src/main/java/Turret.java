/*
 * Runs a stationary shooter that bobs vertically between offset 0 and maxOffset below baseY and
 * periodically fires three reused Hero shots. setState(1) aims the shots toward the Player's side
 * and places them at the muzzle, and resetShots moves them and returns phase to 0 after 30 ticks.
 * update and updateShots both keep the bob going and apply contact damage (range or spread) to the
 * Player. paint draws the current SpriteSheet frame when on screen and steps its looping
 * animation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Turret
{
	private SpriteSheet renderer;
	private Camera camera;
	private Player worldRef;

	// turret

	public int x, y;

	public int phase = 0;
	public int frameRow;
	public int frameIndex;
	public byte frameTick;
	public int frame;

	private boolean flipX, flipY;

	public Turret( SpriteSheet renderer, Camera camera, Player world )
	{
		this.renderer = renderer;
		this.camera = camera;
		worldRef = world;

		// Three shots are created once and reused for every volley; setState(1) only rewrites
		// their velocities and positions.
		shots = new Hero[3];
		for ( int i = 0; i < shots.length; i++ ) shots[i] = new Hero( camera, worldRef, 16, 16 );
	}

	// graphics

	public final void paint( Graphics g, Image image )
	{
		if ( isVisible() ) drawSprite( g, image );

		advanceFrame();
	}

	private boolean isVisible()
	{
		int f[] = getFrameBounds();
		if ( x + f[0] > 240 || x + f[2] < 0 || y + f[1] > 320 || y + f[3] < 0 ) return false;

		return true;
	}

	private void drawSprite( Graphics g, Image image )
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
		// Each step has two entries in frames, and index 2*frameIndex+1 is its duration in ticks.
		if ( frameTick < renderer.frames[frameRow][ (frameIndex << 1) + 1] ) return;

		frameIndex++;
		if ( frameIndex > renderer.frameCounts[frameRow] - 1 ) frameIndex = 0;

		frame = renderer.getFrameId( frameRow, frameIndex );
		frameTick = 0;
	}

	private boolean overlapsHero()
	{
		int[] otherBounds = worldRef.getBounds();
		bounds = renderer.getBox( frame );
		// The box sits at baseX, baseY+offset in world space, so contact follows the bob.
		if ( worldRef.ax + otherBounds[2] < bounds[0] + baseX || worldRef.ax + otherBounds[0] > bounds[2] + baseX || worldRef.ay + otherBounds[3] < bounds[1] + baseY + offset || worldRef.ay + otherBounds[1] > bounds[3] + baseY + offset )	return false;

		return true;
	}

	public final void update()
	{
		// The post-increment compares the old value, so from 0 the 22nd call fires and resets the
		// timer.
		if ( shotTimer++ > 20 )
		{
			shotTimer = 0;
			setState( 1 );
		}

		// bob up and down between 0 and maxOffset
		if ( walkLeft )
		{
			offset++;
			// offset overshoots by one before turning: it rises to 51 with maxOffset 50 and falls
			// to -1.
			if ( offset > maxOffset ) walkLeft = false;
		}
		else
		{
			offset--;
			if ( offset < 0 ) walkLeft = true;
		}

		x = baseX + Camera.getX();
		y = baseY + offset + Camera.getY();

		if ( overlapsHero() )
		{
			if ( !worldRef.invulnerable )
			{
				Player.currentState = worldRef.e2currentAnimation;
				worldRef.invulnerable = true;

				worldRef.faceLeft = x > worldRef.x ? false : true;

				// Contact during update deals range, while updateShots deals spread.
				worldRef.hurtPlayer( range );
				worldRef.deltaY = 8;
				worldRef.e2setState( 11 );
			}
		}
	}

	public int points = 1500;

	public int[] bounds;
	public boolean hurt;
	public boolean dead;

	public int baseX, baseY;

	// core

	public int range = 60, spread = 150;
	public int shotTimer = 0;

	public int spreadStep = 100;

	public Hero[] shots;
	public int shotCount = 6, shotDelay = 5;
	private static int aimStep = 5;
	private int aimX = -15, aimY = -55;

	public boolean walkLeft = true;
	public int startOffset;

	public int[][] aimOffsets = { { -6, -68 }, { 5, -62 }, {-3, -50}, { -12, -27 }, { 14, -31 } };
	public int maxOffset = 50;
	public int[] legOffsets = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };

	public final void updateShots()
	{
		// Each shot checks its own hit on the Player, with 10 as its argument.
		for ( int i = 0; i < shots.length; i++ ) shots[i].attack( worldRef, 10 );

		if ( walkLeft )
		{
			offset++;
			if ( offset > maxOffset ) walkLeft = false;
		}
		else
		{
			offset--;
			if ( offset < 0 ) walkLeft = true;
		}

		x = baseX + Camera.getX();
		y = baseY + offset + Camera.getY();

		if ( overlapsHero() )
		{
			if ( !worldRef.invulnerable )
			{
				Player.currentState = worldRef.e2currentAnimation;
				worldRef.invulnerable = true;

				worldRef.faceLeft = x > worldRef.x ? false : true;

				worldRef.hurtPlayer( spread );
				worldRef.deltaY = 8;
				worldRef.e2setState( 11 );
			}
		}
	}

	public final void resetShots()
	{
		shotTimer++;
		for (int i = 0; i < shots.length; i++ )
		{
			shots[i].update();

			// The check sits inside the loop: once the timer reaches 30 it resets on the first
			// shot's pass, and the later shots still move this call.
			if ( shotTimer >= 30 )
			{
				setState( 0 );
				shotTimer = 0;
			}
		}
	}

	private int offset = 0;

	private void setState( int nextState )
	{
		phase = nextState;
		switch ( phase )
		{
			case 0:
				break;

			case 1:
				// fire towards the hero's side
				if ( worldRef.x >= x )
				{
					shots[0].velocityX = shots[1].velocityX = aimStep;
					shots[2].velocityX = aimStep;
				}
				else
				{
					shots[0].velocityX = shots[1].velocityX = -aimStep;
					shots[2].velocityX = -aimStep;
				}
				shots[1].velocityY = aimStep;
				shots[2].velocityY = -aimStep;

				for ( int i = 0; i < shots.length; i++ )
				{
					// The muzzle point is in world coordinates and includes the current bob
					// offset.
					shots[i].worldX = baseX + aimX;
					shots[i].worldY = baseY + offset + aimY;
				}
				break;

		}
	}

	public final int[] getFrameBounds()
	{
		return renderer.getBox( frame );
	}

	public final int getBottom()
	{
		int[] f = bounds;

		// Reads the box stored by the last overlap test rather than fetching the current frame's
		// box.
		return y + (f[1] / 2);
	}

}
