package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A triangle tile.
 * 
 */
public final class Triangle extends Geom
{
    private float size;
	
    /**
     * Set up the triangle.
     * @param triangleName 
     * The name of the object
     */
    public Triangle(String triangleName)
    {
		// One triangle: 3 vertices, 3 indices, 9 floats.
		super(triangleName);
		// Creates the buffers.
		this.vertexCount = 3;
		this.triangleCount = 1;
		this.indexCount = this.triangleCount * 3;
		this.size = 1.0f;
		short[] lIndex = new short[this.indexCount];
		lIndex[0] = 0;
		lIndex[1] = 1;
		lIndex[2] = 2;
		// The triangle lies in the z = 0 plane with its base from (-size, -size) to (size, -size)
		// and its apex at (0, 1.4142135 * size); with size 1 the base is 2 units long.
		float[] lVertices = new float[this.vertexCount * 3];
		lVertices[0] = -1.0f * this.size;
		lVertices[1] = -1.0f * this.size;
		lVertices[2] = 0.0f;
		lVertices[3] = 1.0f * this.size;
		lVertices[4] = -1.0f * this.size;
		lVertices[5] = 0.0f;
		lVertices[6] = 0.0f;
		lVertices[7] = 1.4142135f * this.size;
		lVertices[8] = 0.0f;
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		// The normal buffer is allocated to match the vertex buffer but is not filled here.
		byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		// short is 2 bytes, therefore we multiply the number of
		// indices with 2.
		byteBuffer = ByteBuffer.allocateDirect(lIndex.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		// Copy the data into the buffers.
		vertexBuffer.put(lVertices);
		indexBuffer.put(lIndex);
		// Both buffers are rewound so that readers start at element 0; put leaves the position at
		// the end.
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		// VBOs are created only after the buffers are filled and rewound.
		if(useVBO)
		{
			this.vertexVBO = VBOManager.createVBO(this.vertexBuffer);
			this.indexVBO = VBOManager.createVBO(this.indexBuffer);
		}
    }
    
    /**
     * Creates the triangle.
     * 
     * @param triangleName
     * The name of the object
     * @param size
     * The size of the tile.
     */
    public Triangle(String triangleName, float size)
    {
		super(triangleName);
		// Creates the buffers.
		this.vertexCount = 3;
		this.triangleCount = 1;
		this.indexCount = this.triangleCount * 3;
		// A size of zero or less is replaced with 1.0 before it scales the vertices.
		this.size = size;
		if(this.size <= 0.0f)
		{
			this.size = 1.0f;
		}
		short[] lIndex = new short[this.indexCount];
		lIndex[0] = 0;
		lIndex[1] = 1;
		lIndex[2] = 2;
		float[] lVertices = new float[this.vertexCount * 3];
		lVertices[0] = -1.0f * this.size;
		lVertices[1] = -1.0f * this.size;
		lVertices[2] = 0.0f;
		lVertices[3] = 1.0f * this.size;
		lVertices[4] = -1.0f * this.size;
		lVertices[5] = 0.0f;
		lVertices[6] = 0.0f;
		lVertices[7] = 1.4142135f * this.size;
		lVertices[8] = 0.0f;
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		// short is 2 bytes, therefore we multiply the number of
		// indices with 2.
		byteBuffer = ByteBuffer.allocateDirect(lIndex.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		// Copy the data into the buffers.
		vertexBuffer.put(lVertices);
		indexBuffer.put(lIndex);
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		if(useVBO)
		{
			this.vertexVBO = VBOManager.createVBO(this.vertexBuffer);
			this.indexVBO = VBOManager.createVBO(this.indexBuffer);
		}
    }
    
    /**
     * Create a Triangle with user defined values.
     * 
     * @param triangleName
     * The name of the object.
     * @param vertices
     * The vertices.
     * @param normals
     * The normals.
     * @param indices
     * The indices.
     */
    public Triangle(String triangleName, float[] vertices, float[] normals, short[] indices)
    {
		super(triangleName);
		// Creates the buffers.
		this.vertexCount = 3;
		this.triangleCount = 1;
		this.indexCount = this.triangleCount * 3;
		// The counts and size are fixed whatever the caller passes. The arrays are used only if
		// they hold exactly 9, 9 and 3 elements; otherwise no buffers are set and no VBOs are
		// created. A null array throws a NullPointerException.
		this.size = 1.0f;
		if(vertices.length == 9 && normals.length == 9 && indices.length == 3)
		{
			setVertexData(vertices);
	    	setNormalData(normals);
	    	setIndexData(indices);
	    	
	    	if(useVBO)
			{
				this.vertexVBO = VBOManager.createVBO(this.vertexBuffer);
				this.indexVBO = VBOManager.createVBO(this.indexBuffer);
			}
		}
    }
    
    /**
     * Get the size of the tile.
     * 
     * @return
     * The size of the tile.
     */
    public final float getSize()
    {
    	return this.size;
    }
}
