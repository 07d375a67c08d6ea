package com.obsator.droidengine.graphics.primitive;

/**
 * The Segment is a line between two vertices, drawn with GL_LINES at its line width.
 * 
 * No VBOData is made: SegmentInterval rewrites the two vertices through setVertexData while it
 * runs, and drawGeom sets the line width only when it draws from the client-side buffers.
 * 
 * @category Graphics
 */
public final class Segment extends Geom
{
	/**
	 * Width of the line in pixels
	 */
	private float lineWidth;
	
	/**
	 * Constructor to create a Segment
	 * 
	 * @param segmentName Name of this Segment
	 * @param points The two end points, x, y, z of the first then of the second (6 floats)
	 * @param lineWidth Width of the line in pixels
	 */
	public Segment(final String segmentName, final float[] points, final float lineWidth)
	{
		// Segment sets its own counts and buffers below, after the base constructor.
		super(segmentName);
		
		this.lineWidth = lineWidth;
		
		// A line has no triangles: two vertices, indexed 0 then 1, make the one GL_LINES pair.
		vertexCount = 2;
		triangleCount = 0;
		indexCount = 2;
		
		final short[] indices = new short[] {
			0,
			1
		};
		// Only the first six floats of points are read and they are copied, so later changes to
		// points don't move the segment.
		final float[] vertices = new float[] {
			points[0], points[1], points[2],
			points[3], points[4], points[5]
		};
		
		setVertexData(vertices);
		// The normals are left all zeros: a line has no facing.
		setNormalData(new float[vertices.length]);
		setIndexData(indices);
	}
	
	/**
	 * Method to return the line width of this Segment
	 * 
	 * @return Width of the line in pixels
	 */
	public final float getLineWidth()
	{
		return this.lineWidth;
	}
}
