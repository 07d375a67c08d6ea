package com.obsator.droidengine.graphics.primitive;

/**
 * The Point is a single vertex at the origin, drawn with GL_POINTS at its point size.
 * 
 * No VBOData is made: drawGeom sets the point size only when it draws from the client-side
 * buffers.
 * 
 * @category Graphics
 */
public final class Point extends Geom
{
	/**
	 * Size of the point in pixels
	 */
	private float pointSize;
	
	/**
	 * Constructor to create a Point
	 * 
	 * @param pointName Name of this Point
	 * @param pointSize Size of the point in pixels
	 */
	public Point(final String pointName, final float pointSize)
	{
		super(pointName);
		
		this.pointSize = pointSize;
		
		// No triangles are made: the single index is drawn as one point.
		vertexCount = 1;
		triangleCount = 0;
		indexCount = 1;
		
		final short[] indices = new short[] {
			0
		};
		final float[] vertices = new float[] {
			0.0f, 0.0f, 0.0f
		};
		
		setVertexData(vertices);
		// The normals are left all zeros: a point has no facing.
		setNormalData(new float[vertices.length]);
		// There is one index, for the only vertex.
		setIndexData(indices);
	}
	
	/**
	 * Method to return the point size of this Point
	 * 
	 * @return Size of the point in pixels
	 */
	public final float getPointSize()
	{
		return this.pointSize;
	}
}
