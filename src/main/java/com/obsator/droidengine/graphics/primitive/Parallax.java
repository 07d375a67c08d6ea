package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Parallax is a full screen Image drawn at z = -0.9f (near) or z = 1.0f (far). While drawing it, the modelview and projection matrices are reset to identity so no perspective is applied.
 * 
 * Note: creates VBOData when VBOs are in use
 * 
 * @category Graphics
 */
public final class Parallax extends Image
{
	/**
	 * Value placing the Parallax on the near plane
	 */
	public static final int ON_Z_NEAR = 0;
	/**
	 * Value placing the Parallax on the far plane
	 */
	public static final int ON_Z_FAR = 1;
	/**
	 * The depth to put the parallax on, either the near plane or the far plane
	 */
	private int zDepth;
	
	/**
	 * Constructor to create a Parallax
	 * 
	 * @param imageName Name of this image
	 * @param generatedID Unique OpenGL ES id of this image for use in rendering
	 * @param depth Depth to place this quad on (ON_Z_NEAR or ON_Z_FAR, any other value uses ON_Z_FAR)
	 */
	public Parallax(final String imageName, final int generatedID, final int depth)
	{
		super(imageName, generatedID, 1.0f);
		
		// Any depth other than ON_Z_NEAR or ON_Z_FAR falls back to ON_Z_FAR.
		if(depth == ON_Z_NEAR || depth == ON_Z_FAR)
		{
			zDepth = depth;
		}
		else
		{
			zDepth = ON_Z_FAR;
		}
		
		float newZ = 1.0f;
		
		if(zDepth == ON_Z_NEAR)
		{
			// Near sits at -0.9 rather than -1.0, which keeps it just inside the clip volume.
			newZ = -0.9f;
		}
		
		final short[] indices = new short[] {
			0,
			1,
			2,
			2,
			3,
			0
		};
		// Sized from vertexCount as set by the Quad constructor; only 12 floats, four corners, are
		// written below, so it must be at least 4.
		final float[] vertices = new float[vertexCount * 3];
		
		vertices[0] = -1.0f;
		vertices[1] = -1.0f;
		vertices[2] = newZ;
		
		vertices[3] = 1.0f;
		vertices[4] = -1.0f;
		vertices[5] = newZ;
		
		vertices[6] = 1.0f;
		vertices[7] = 1.0f;
		vertices[8] = newZ;
		
		vertices[9] = -1.0f;
		vertices[10] = 1.0f;
		vertices[11] = newZ;
		
		ByteBuffer vbb = ByteBuffer.allocateDirect((vertices.length * 4));
		vbb.order(ByteOrder.nativeOrder());
		
		vertexBuffer = vbb.asFloatBuffer();
		
		vbb = ByteBuffer.allocateDirect((vertices.length * 4));
		vbb.order(ByteOrder.nativeOrder());
		
		// The normal buffer is allocated but left all zeros.
		normalBuffer = vbb.asFloatBuffer();
		
		// Create the data structure for drawing the indices
		vbb = ByteBuffer.allocateDirect((indices.length * 2));
		vbb.order(ByteOrder.nativeOrder());
		
		indexBuffer = vbb.asShortBuffer();
		
		vertexBuffer.put(vertices);
		indexBuffer.put(indices);
		
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		// The VBOs are built after the buffers are filled and rewound, so they hold the
		// full-screen vertices.
		if(this.useVBO)
		{
			this.vertexVBO = VBOManager.createVBO(this.vertexBuffer);
			this.indexVBO = VBOManager.createVBO(this.indexBuffer);
		}
	}
	
	/**
	 * Obtains the z depth of this Parallax
	 * 
	 * @return ON_Z_NEAR or ON_Z_FAR depending on the plane this Parallax is placed on
	 */
	public int getZDepth()
	{
		return this.zDepth;
	}
}
