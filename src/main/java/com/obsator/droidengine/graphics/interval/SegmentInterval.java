package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Segment;
import com.obsator.droidengine.utility.Point3D;

/**
 * The SegmentInterval provides functionality for extending a segment from a start point towards an end point over time.
 * 
 * @category Interval
 */
public class SegmentInterval extends Interval
{
	/**
	 * Java serial version ID for objects of this class
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Start point of the segment
	 */
	protected Point3D startPoint = new Point3D(0.0f, 0.0f, 0.0f);
	/**
	 * Point the segment's end reaches when the interval finishes
	 */
	protected Point3D endPoint = new Point3D(0.0f, 0.0f, 0.0f);
	/**
	 * Float array used by interval for storing endpoint position data while compatible with Segment vertex_data
	 */
	private float[] points = new float[6];
	/**
	 * Cached Segment view of the node's geometry, set by setNode; updateInterval needs setNode to
	 * have been called first.
	 */
	private Segment segment;
	
	/**
	 * Constructor to create a segment interval
	 * 
	 * @param intervalName Name to identify this interval
	 * @param duration Duration in milliseconds
	 */
	public SegmentInterval(final String intervalName, final int duration)
	{
		// Both points start at the origin, so the segment collapses to a point until
		// setIntervalPointA and setIntervalPointB are called.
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
		
		// After cleanup the point fields are null, so any later setter or update call throws.
		startPoint = null;
		endPoint = null;
		points = null;
		segment = null;
	}
	
	/**
	 * Sets the start point of the segment
	 * 
	 * @param x X value
	 * @param y Y value
	 * @param z Z value
	 */
	public void setIntervalPointA(final float x, final float y, final float z)
	{
		// Stopping first keeps a running extension from mixing the old and new start.
		stop();
		
		startPoint.setPosition(x, y, z);
	}
	
	/**
	 * Sets the ending position of the segment's end point
	 * 
	 * @param x X value
	 * @param y Y value
	 * @param z Z value
	 */
	public void setIntervalPointB(final float x, final float y, final float z)
	{
		stop();
		
		endPoint.setPosition(x, y, z);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @category Initialization_and_Setup
	 */
	@Override
	public void setNode(final Node node)
	{
		super.setNode(node);
		
		// The cast requires the node's geometry to be a Segment; any other Geom throws
		// ClassCastException here.
		segment = (Segment) node.getGeom();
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
					final float tPosition = timer.getCurrentTime() / timer.getTimeToLive();
					
					final float[] start = startPoint.getPosition();
					final float[] end = endPoint.getPosition();
					
					// Only the far end moves; with start x 0, end x 10 and tPosition 0.3 the end
					// sits at x 3.
					final float x = start[0] + (end[0] - start[0]) * tPosition;
					final float y = start[1] + (end[1] - start[1]) * tPosition;
					final float z = start[2] + (end[2] - start[2]) * tPosition;
					
					// The start is rewritten every frame so moving startPoint mid-run takes effect
					// at once.
					points[0] = start[0];
					points[1] = start[1];
					points[2] = start[2];
					points[3] = x;
					points[4] = y;
					points[5] = z;
					
					this.segment.setVertexData(points);
				}
				else
				{
					// The final frame snaps exactly to endPoint so the segment does not end short
					// of it from the last partial step.
					final float[] start = startPoint.getPosition();
					final float[] end = endPoint.getPosition();
					
					points[0] = start[0];
					points[1] = start[1];
					points[2] = start[2];
					points[3] = end[0];
					points[4] = end[1];
					points[5] = end[2];
					
					this.segment.setVertexData(points);
					
					stop();
				}
			}
		}
	}
}
