package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;


/**
 * The Quad is a flat rectangle in the z = 0 plane, centred on the origin and drawn as two triangles.
 * 
 * The corners run (-,-), (+,-), (+,+), (-,+), the order of the default quad texture coordinates of
 * TextureState and of the frame coordinates of Animation, so vertex floats 6 to 8 hold the (+,+)
 * corner.
 * 
 * Note: creates VBOData when VBOs are in use
 * 
 * @category Graphics
 */
public class Quad extends Geom
{
	/**
	 * Ratio of the width to the height of this Quad
	 */
	private float aspectRatio;
	/**
	 * Half the height of this Quad; the half width is size * aspectRatio
	 */
	private float size;
	/**
	 * Amount of units wide this Quad is
	 */
	private float width;
	/**
	 * Amount of units tall this Quad is
	 */
	private float height;
	
	/**
	 * Constructor to create a Quad of 2 by 2 units, with corners at -1 and 1 on x and y
	 * 
	 * @param quadName Name of this Quad
	 */
	public Quad(final String quadName)
	{
		// With aspect ratio 1 and size 1, the Quad is 2 by 2.
		this(quadName, 1.0f, 1.0f);
	}
	
	/**
	 * Constructor to create a Quad from a size and an aspect ratio: the corners lie at +-size on y
	 * and at +-(size * aspectRatio) on x
	 * 
	 * @param quadName Name of this Quad
	 * @param aspectRatio Ratio of the width to the height
	 * @param size Half the height of this Quad
	 */
	public Quad(final String quadName, final float aspectRatio, final float size)
	{
		// For example, aspect ratio 1.5 and size 2 give a width of 6 and a height of 4, with
		// corners at +-3 on x and +-2 on y.
		this(quadName, 2.0f * size * aspectRatio, 2.0f * size, size, aspectRatio);
	}
	
	/**
	 * Constructor to create a Quad with the given width and height, keeping the size and aspect
	 * ratio it was made from (as XmlWriter writes them out)
	 * 
	 * @param quadName Name of this Quad
	 * @param width Amount of units wide this Quad is
	 * @param height Amount of units tall this Quad is
	 * @param size Half the height the Quad was made from
	 * @param aspectRatio Aspect ratio the Quad was made from
	 */
	public Quad(final String quadName, final float width, final float height, final float size, final float aspectRatio)
	{
		super(quadName);
		
		// size and aspectRatio are only stored here. The corners follow width and height alone,
		// even when they do not agree.
		this.aspectRatio = aspectRatio;
		this.size = size;
		this.width = width;
		this.height = height;
		
		vertexCount = 4;
		triangleCount = 2;
		// Two triangles of three indices each give 6.
		indexCount = triangleCount * 3;
		
		// The half extents put the centre on the origin.
		final float x = width / 2.0f;
		final float y = height / 2.0f;
		
		// Two triangles sharing the (+,+) to (-,-) diagonal, counter-clockwise seen from +z.
		final short[] indices = new short[] {
			0,
			1,
			2,
			2,
			3,
			0
		};
		final float[] vertices = new float[] {
			-x, -y, 0.0f,
			x, -y, 0.0f,
			x, y, 0.0f,
			-x, y, 0.0f
		};
		// Every corner faces +z.
		final float[] normals = new float[] {
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f
		};
		
		setVertexData(vertices);
		setNormalData(normals);
		setIndexData(indices);
		
		// Only the vertex and index buffers get VBOs here.
		if(useVBO)
		{
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Method to return the aspect ratio this Quad was made with
	 * 
	 * @return The ratio of the width to the height
	 */
	public final float getAspectRatio()
	{
		return this.aspectRatio;
	}
	
	/**
	 * Method to return the size this Quad was made with
	 * 
	 * @return Half the height of this Quad
	 */
	public final float getSize()
	{
		return this.size;
	}
	
	/**
	 * Method to return the width of this Quad
	 * 
	 * @return Amount of units wide this Quad is
	 */
	public final float getWidth()
	{
		return this.width;
	}
	
	/**
	 * Method to return the height of this Quad
	 * 
	 * @return Amount of units tall this Quad is
	 */
	public final float getHeight()
	{
		return this.height;
	}
}
