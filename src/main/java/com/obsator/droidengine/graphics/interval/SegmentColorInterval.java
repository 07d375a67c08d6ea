package com.obsator.droidengine.graphics.interval;

/**
 * The SegmentColorInterval provides functionality for interpolating between two set colors by leveraging Segment multi_color within OpenGL ES.
 * 
 * @category Interval
 */
public class SegmentColorInterval extends Interval
{
	/**
	 * Java serial version ID for objects of this class
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Color to begin the interval blend from in RGBA format
	 */
	private float[] colorA = new float[4];
	/**
	 * Color to end the interval with in RGBA format
	 */
	private float[] colorB = new float[4];
	/**
	 * Float array used by interval for storing endpoint color data while compatible with Segment multi_color
	 */
	private float[] colors = new float[8];
	
	/**
	 * Constructor to create an interval of type segment color
	 * 
	 * @param intervalName Name to identify this interval
	 * @param duration Duration in milliseconds
	 */
	public SegmentColorInterval(final String intervalName, final int duration)
	{
		// The colour arrays start at zero, so both endpoints are transparent black until setColorA
		// and setColorB are called.
		super(intervalName, duration);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @category Destructors
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		
		// Nulling the arrays means any later setColorA, setColorB or updateInterval call throws,
		// so cleanup must be the last use of this interval.
		colorA = null;
		colorB = null;
		colors = null;
	}
	
	/**
	 * Method to set the starting interval color in RGBA format
	 * 
	 * @param red Red color channel intensity
	 * @param green Green color channel intensity
	 * @param blue Blue color channel intensity
	 * @param alpha Alpha color channel intensity
	 */
	public void setColorA(final float red, final float green, final float blue, final float alpha)
	{
		// Stopping first keeps a running blend from mixing old and new endpoints in the same
		// frame.
		stop();
		
		this.colorA[0] = red;
		this.colorA[1] = green;
		this.colorA[2] = blue;
		this.colorA[3] = alpha;
		
		// colors holds the two segment endpoints back to back, colour A in slots 0-3 and colour B
		// in slots 4-7, matching the layout passed to setMultiColor.
		this.colors[0] = red;
		this.colors[1] = green;
		this.colors[2] = blue;
		this.colors[3] = alpha;
	}
	
	/**
	 * Method to set the ending interval color in RGBA format
	 * 
	 * @param red Red color channel intensity
	 * @param green Green color channel intensity
	 * @param blue Blue color channel intensity
	 * @param alpha Alpha color channel intensity
	 */
	public void setColorB(final float red, final float green, final float blue, final float alpha)
	{
		stop();
		
		this.colorB[0] = red;
		this.colorB[1] = green;
		this.colorB[2] = blue;
		this.colorB[3] = alpha;
		
		this.colors[4] = red;
		this.colors[5] = green;
		this.colors[6] = blue;
		this.colors[7] = alpha;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @category Paint_Methods
	 */
	@Override
	public void updateInterval()
	{
		if(!freeze)
		{
			if(state == PLAY)
			{
				if(!timer.updateTimer())
				{
					// Fraction of the run elapsed, e.g. 0.5 at 500 of 1000 time units.
					final float tPosition = timer.getCurrentTime() / timer.getTimeToLive();
					
					// The first endpoint moves from A toward B while the second moves from B
					// toward A, so the colours swap ends; at tPosition 0.5 with A red 1.0 and B
					// red 0.0 both ends get 0.5.
					colors[0] = colorA[0] - (colorA[0] - colorB[0]) * tPosition;
					colors[1] = colorA[1] - (colorA[1] - colorB[1]) * tPosition;
					colors[2] = colorA[2] - (colorA[2] - colorB[2]) * tPosition;
					colors[3] = colorA[3] - (colorA[3] - colorB[3]) * tPosition;
					
					colors[4] = colorB[0] - (colorB[0] - colorA[0]) * tPosition;
					colors[5] = colorB[1] - (colorB[1] - colorA[1]) * tPosition;
					colors[6] = colorB[2] - (colorB[2] - colorA[2]) * tPosition;
					colors[7] = colorB[3] - (colorB[3] - colorA[3]) * tPosition;
					
					this.node.setMultiColor(colors);
				}
				else
				{
					// On finish the endpoints are written fully swapped, B first then A, matching
					// tPosition 1 of the blend above.
					colors[0] = colorB[0];
					colors[1] = colorB[1];
					colors[2] = colorB[2];
					colors[3] = colorB[3];
					colors[4] = colorA[0];
					colors[5] = colorA[1];
					colors[6] = colorA[2];
					colors[7] = colorA[3];
					
					this.node.setMultiColor(colors);
					
					stop();
				}
			}
			else if(state == LOOP)
			{
				if(!timer.updateTimer())
				{
					final float tPosition = timer.getCurrentTime() / timer.getTimeToLive();
					
					colors[0] = colorA[0] - (colorA[0] - colorB[0]) * tPosition;
					colors[1] = colorA[1] - (colorA[1] - colorB[1]) * tPosition;
					colors[2] = colorA[2] - (colorA[2] - colorB[2]) * tPosition;
					colors[3] = colorA[3] - (colorA[3] - colorB[3]) * tPosition;
					
					colors[4] = colorB[0] - (colorB[0] - colorA[0]) * tPosition;
					colors[5] = colorB[1] - (colorB[1] - colorA[1]) * tPosition;
					colors[6] = colorB[2] - (colorB[2] - colorA[2]) * tPosition;
					colors[7] = colorB[3] - (colorB[3] - colorA[3]) * tPosition;
					
					this.node.setMultiColor(colors);
				}
				else
				{
					// Swapping the references makes the next pass run the blend in reverse, so the
					// loop goes back and forth instead of jumping back to the start.
					final float[] hold = colorA;
					colorA = colorB;
					colorB = hold;
					
					loopCount++;
					
					// A loopMax of zero or less never stops the loop on its own.
					if(loopCount >= loopMax && loopMax > 0)
					{
						stop();
					}
				}
			}
		}
	}
}
