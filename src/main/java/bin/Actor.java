/*
 * Models a piece that extends from a rest position and retracts again, moving one pixel per
 * update. The state value inherited from Sprite runs a cycle: 0 at rest, startMove switches to 2,
 * update steps toward the far end until checkTransition switches to 1, release switches to 3, and
 * the return trip ends back in 0. The getBody methods turn state and stepCount into a body box,
 * and draw paints the piece relative to the camera. All instances share one SpriteSheet, loaded by
 * whichever Actor is constructed first.
 */
package bin;

import javax.microedition.lcdui.Graphics;

public final class Actor extends Sprite
{
	public static int sharedValue = 0;
	public static SpriteSheet sheet = null;
	/**
	 * stepCount is the number of pixels moved in the current trip and goes back to 0 whenever a
	 * trip ends.
	 */
	public int stepCount, kind;
	protected int originX, originY;
	/**
	 * The length of one trip in pixels: the sheet's frame-0 width, or 40 for kind 2.
	 * checkTransition compares stepCount against it with ==.
	 */
	private int stepFrames;
	/**
	 * originX plus one and a half base widths, the fixed far edge that getBodyX uses while the
	 * piece moves.
	 */
	private int horizontalLimit;
	/**
	 * False from startMove until release, and true at rest and during the return trip.
	 */
	public boolean ready = false;
	
	public Actor( TileMap level, Camera camera, String sheetKey, int kind, int x, int y )
	{
		super(level, camera, x, y);
		stepCount = 0;
		this.kind = 0;
		loadSheet(sheetKey);
		// stepFrames reads baseSheet, so loadSheet must run before this.
		if (kind!=2)
		{
			this.stepFrames = this.baseSheet.getBaseWidth();
		}
		else
		{
			this.stepFrames = 40;
		}
		this.kind = kind;
	}
	
	public final void setPosition( int px, int py )
	{
		super.setPosition( px, py );
		// Placing the piece restarts it at rest and makes this spot its new origin, which reset,
		// draw and getBodyX measure from.
		state = 0;
		ready = true;
		originX = px;
		originY = py;
		// With a base width of 20 and originX 100 this is 100+40-10 = 130.
		horizontalLimit = originX+2*this.baseSheet.getBaseWidth()-this.baseSheet.getBaseWidth()/2;
	}

	public final void release()
	{
		// Only a piece parked at the far end can be sent back, so release in any other state does
		// nothing.
		if ( state == 1 )
		{
			ready = true;
			state = 3;
		}
	}
	
	public final int getBodyHeight()
	{
		int height = 0;
		
		if (kind==2)
		{
			// Body height for kind 2: 140 at rest, 0 at the far end, and during travel it moves
			// linearly by stepCount between 120 and 80.
			switch (state)
			{
				case 0: height = 140;
				break;
				case 1: height = 0;
				break;
				case 2: height = 120-stepCount;
				break;
				case 3: height = 80+stepCount;
				break;
			}
		}
		else
		{
			height = 20;
		}
		return height;
	}

	public final int getBodyWidth()
	{
		int width = 0;
		
		if (kind==2)
		{
			width = 35;
		}
		else
		{
			// The body width runs from two base widths at rest down to one at the far end;
			// states 2 and 3 interpolate by stepCount.
			switch (state)
			{
				case 0:
				{
					width = 2*this.baseSheet.getBaseWidth();
				}
				break;
				case 1:
				{
					width = this.baseSheet.getBaseWidth();
				}
				break;
				case 2:
				{
					// The width joins the end states without a jump: with base width 20, stepCount
					// 0 gives 40 as in state 0, and stepCount 20 gives 20 as in state 1.
					width = 2*this.baseSheet.getBaseWidth()-stepCount;
				}
				break;
				case 3:
				{
					width = this.baseSheet.getBaseWidth()+stepCount;
				}
				break;
			}
		}
		return width;
		
	}

	public final int getBodyX()
	{
		int cx = 0;
		
		if (kind!=2)
		{
			switch (state)
			{
				case 0:
					cx = posX+this.baseSheet.getBaseWidth()/2;
					break;
				case 1:
					cx = posX;
					break;
				case 2:
				case 3:
					// This is the centre of the span from the moving left edge to horizontalLimit.
					// With base width 20 and originX 100, posX 100 gives (90+130)/2 = 110,
					// matching state 0, and posX 120 gives 120, matching state 1.
					cx = (( posX - this.baseSheet.getBaseWidth()/2 ) + horizontalLimit ) / 2;
					break;
			}
		}
		else
		{
			// The vertical piece reports a fixed x, 10 from its origin.
			cx = originX+10;
		}
		return cx;
	}
	
	protected final void loadSheet( String sheetKey )
	{
		try
		{
			// The sheet is static, so only the first Actor's sheetKey is loaded and later keys are
			// ignored. A load exception is swallowed and leaves baseSheet as it was.
			if ( sheet == null )
			{
				sheet = new SpriteSheet( sheetKey );
			}
			this.baseSheet = sheet;
		}
		catch (Exception ex) { }
	}
	
	public final void startMove()
	{
		// A move can start only from rest, so repeated calls during a trip are ignored.
		if ( state == 0 )
		{
			ready = false;
			state = 2;
		}
	}
	
	public final void draw( Graphics graphics )
	{
		if (kind!=2)
		{
			// Screen position is the view offset plus the world position minus the scroll. Anchor
			// 33 is Graphics.HCENTER|Graphics.BOTTOM.
			this.baseSheet.drawFrame(graphics, 1, Camera.viewX+originX+this.baseSheet.getBaseWidth()-Camera.scrollX, Camera.viewY+(originY-this.baseSheet.getHeight2(0))-Camera.scrollY, 33, this.layer);
			this.baseSheet.drawFrame(graphics, 1, Camera.viewX+(originX-this.baseSheet.getWidth2(0))+this.baseSheet.getBaseWidth()-Camera.scrollX, Camera.viewY+(originY-this.baseSheet.getHeight2(0))-Camera.scrollY, 33, this.layer);
			// Only frame 0 at posX,posY follows the motion; the other frames stay fixed at the
			// origin.
			this.baseSheet.drawFrame(graphics, 0, Camera.viewX+posX-Camera.scrollX, Camera.viewY+posY-Camera.scrollY, 33, this.layer);
			this.baseSheet.drawFrame(graphics, 0, Camera.viewX+originX+this.baseSheet.getBaseWidth()-Camera.scrollX, Camera.viewY+originY-Camera.scrollY, 33, this.layer);
			if (this.kind==1)
			{
				this.baseSheet.drawFrame(graphics, 2, Camera.viewX+originX-this.baseSheet.getBaseWidth()-Camera.scrollX, Camera.viewY+originY-Camera.scrollY, 33, this.layer);
				this.baseSheet.drawFrame(graphics, 2, Camera.viewX+originX+2*this.baseSheet.getBaseWidth()-Camera.scrollX, Camera.viewY+originY-Camera.scrollY, 33, 2);
			}
		}
		else
		{
			this.baseSheet.drawFrame(graphics, 3, Camera.viewX+originX+20-Camera.scrollX, Camera.viewY+originY-Camera.scrollY, 33, 0);
			this.baseSheet.drawFrame(graphics, 4, Camera.viewX+originX+27-Camera.scrollX, Camera.viewY+originY-56-Camera.scrollY, 33, 0);
			// As the piece rises, posY drops below originY, so originY-posY grows and moves this
			// copy of frame 4 down by the same distance.
			this.baseSheet.drawFrame(graphics, 4, Camera.viewX+originX+27-Camera.scrollX, Camera.viewY+originY+(originY-posY)-50-this.baseSheet.getHeight2(4)-Camera.scrollY, 33, 0);
			this.baseSheet.drawFrame(graphics, 3, Camera.viewX+originX-Camera.scrollX, Camera.viewY+originY-Camera.scrollY, 33, 2);
			this.baseSheet.drawFrame(graphics, 4, Camera.viewX+originX-8-Camera.scrollX, Camera.viewY+originY-56-Camera.scrollY, 33, 2);
			this.baseSheet.drawFrame(graphics, 4, Camera.viewX+originX-8-Camera.scrollX, Camera.viewY+originY+(originY-posY)-50-this.baseSheet.getHeight2(4)-Camera.scrollY, 33, 2);
			graphics.setColor(255, 0, 0);
		}
	}
	
	public final void reset()
	{
		state = 0;
		ready = true;
		// Unlike setPosition, reset also moves the piece back to its origin and clears stepCount.
		posX = originX;
		posY = originY;
		horizontalLimit = originX+2*this.baseSheet.getBaseWidth()-this.baseSheet.getBaseWidth()/2;
		stepCount = 0;
	}
	
	public final void update()
	{
		// kind 2 moves vertically, the others horizontally
		if (kind!=2)
		{
			if (state == 2)
			{
				posX++;
				stepCount++;
			}
			if (state == 3)
			{
				posX--;
				stepCount++;
			}
		}
		else
		{
			if (state == 2)
			{
				posY--;
				stepCount++;
			}
			if (state == 3)
			{
				posY++;
				stepCount++;
			}
		}
		// The check runs after the step, so the pixel that reaches stepFrames also ends the trip
		// in the same update.
		checkTransition();
	}
	
	private void checkTransition()
	{
		if (state == 2)
		{
			// The test is exact equality. stepCount starts at 0 and grows by one per update, so
			// with stepFrames 20 the 20th update in state 2 switches to state 1.
			if ( stepCount == stepFrames )
			{
				state = 1;
				stepCount = 0;
			}
		}
		if (state == 3)
		{
			if ( stepCount == stepFrames )
			{
				// Back at rest, the piece accepts another startMove.
				state = 0;
				ready = true;
				stepCount= 0;
			}
		}
	}
}
