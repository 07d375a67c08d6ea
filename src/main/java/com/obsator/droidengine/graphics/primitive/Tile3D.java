/*
 * Builds a cube centred on the origin, with each coordinate at plus or minus a size value. The
 * cube is stored as 24 vertices and 36 short indices in direct, native-order buffers held in
 * fields inherited from Geom. Two constructors generate the geometry: one uses size 1, the other a
 * caller-chosen size. A third constructor copies caller arrays through the Geom setters, but only
 * when their lengths match exactly. When useVBO is set, each constructor finishes by handing the
 * vertex and index buffers to VBOManager; getSize reports the scale used.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A 3-D Tile.
 * 
 */
public final class Tile3D extends Geom
{
    /**
     * Half the edge length: every generated coordinate is -size or +size, so a size of 1 gives a
     * cube with edges of length 2.
     */
    private float size;
    
    /**
     * Set up the 3-D Tile.
     * 
     * @param tileName
     * The name of the object.
     */
    public Tile3D(String tileName)
    {
		super(tileName);
		// Set the tile size
		this.vertexCount = 24;
		// Each of the six faces has its own four corners, so a corner shared by three faces is
		// stored three times (24 vertices, not 8). Two triangles per face gives 12, and three
		// indices each gives 36.
		this.triangleCount = 12;
		this.indexCount = this.triangleCount * 3;
		size = 1.0f;
		// Face k uses vertices 4k to 4k+3 as the triangles (4k, 4k+1, 4k+2) and (4k, 4k+2, 4k+3).
		// For the right face, k is 1, giving 4, 5, 6 and 4, 6, 7.
		short[] lIndex = new short[this.indexCount];
		//Front Face
		lIndex[0] = 0;
		lIndex[1] = 1;
		lIndex[2] = 2;
		lIndex[3] = 0;
		lIndex[4] = 2;
		lIndex[5] = 3;
		//Right Face
		lIndex[6] = 4;
		lIndex[7] = 5;
		lIndex[8] = 6;
		lIndex[9] = 4;
		lIndex[10] = 6;
		lIndex[11] = 7;
		//Top Face
		lIndex[12] = 8;
		lIndex[13] = 9;
		lIndex[14] = 10;
		lIndex[15] = 8;
		lIndex[16] = 10;
		lIndex[17] = 11;
		//Left Face
		lIndex[18] = 12;
		lIndex[19] = 13;
		lIndex[20] = 14;
		lIndex[21] = 12;
		lIndex[22] = 14;
		lIndex[23] = 15;
		//Bottom Face
		lIndex[24] = 16;
		lIndex[25] = 17;
		lIndex[26] = 18;
		lIndex[27] = 16;
		lIndex[28] = 18;
		lIndex[29] = 19;
		//Back Face
		lIndex[30] = 20;
		lIndex[31] = 21;
		lIndex[32] = 22;
		lIndex[33] = 20;
		lIndex[34] = 22;
		lIndex[35] = 23;
		// The vertex buffer.
		// Front Face
		float[] lVertices = new float[this.vertexCount * 3];
		// Vertex v occupies entries 3v to 3v+2 as x, y, z. For example, entries 6 to 8 are vertex
		// 2, which is (size, size, size). The front face lies in the plane z = +size, and its
		// corners run counterclockwise when seen from +z.
		lVertices[0] = -1.0f * this.size;
		lVertices[1] = -1.0f * this.size;
		lVertices[2] = 1.0f * this.size;
		lVertices[3] = 1.0f * this.size;
		lVertices[4] = -1.0f * this.size;
		lVertices[5] = 1.0f * this.size;
		lVertices[6] = 1.0f * this.size;
		lVertices[7] = 1.0f * this.size;
		lVertices[8] = 1.0f * this.size;
		lVertices[9] = -1.0f * this.size;
		lVertices[10] = 1.0f * this.size;
		lVertices[11] = 1.0f * this.size;
		// Right Face
		lVertices[12] = 1.0f * this.size;
		lVertices[13] = -1.0f * this.size;
		lVertices[14] = 1.0f * this.size;
		lVertices[15] = 1.0f * this.size;
		lVertices[16] = -1.0f * this.size;
		lVertices[17] = -1.0f * this.size;
		lVertices[18] = 1.0f * this.size;
		lVertices[19] = 1.0f * this.size;
		lVertices[20] = -1.0f * this.size;
		lVertices[21] = 1.0f * this.size;
		lVertices[22] = 1.0f * this.size;
		lVertices[23] = 1.0f * this.size;
		// Top Face
		lVertices[24] = -1.0f * this.size;
		lVertices[25] = 1.0f * this.size;
		lVertices[26] = 1.0f * this.size;
		lVertices[27] = 1.0f * this.size;
		lVertices[28] = 1.0f * this.size;
		lVertices[29] = 1.0f * this.size;
		lVertices[30] = 1.0f * this.size;
		lVertices[31] = 1.0f * this.size;
		lVertices[32] = -1.0f * this.size;
		lVertices[33] = -1.0f * this.size;
		lVertices[34] = 1.0f * this.size;
		lVertices[35] = -1.0f * this.size;
		// Left Face
		lVertices[36] = -1.0f * this.size;
		lVertices[37] = -1.0f * this.size;
		lVertices[38] = -1.0f * this.size;
		lVertices[39] = -1.0f * this.size;
		lVertices[40] = -1.0f * this.size;
		lVertices[41] = 1.0f * this.size;
		lVertices[42] = -1.0f * this.size;
		lVertices[43] = 1.0f * this.size;
		lVertices[44] = 1.0f * this.size;
		lVertices[45] = -1.0f * this.size;
		lVertices[46] = 1.0f * this.size;
		lVertices[47] = -1.0f * this.size;
		// Bottom Face
		lVertices[48] = -1.0f * this.size;
		lVertices[49] = -1.0f * this.size;
		lVertices[50] = -1.0f * this.size;
		lVertices[51] = 1.0f * this.size;
		lVertices[52] = -1.0f * this.size;
		lVertices[53] = -1.0f * this.size;
		lVertices[54] = 1.0f * this.size;
		lVertices[55] = -1.0f * this.size;
		lVertices[56] = 1.0f * this.size;
		lVertices[57] = -1.0f * this.size;
		lVertices[58] = -1.0f * this.size;
		lVertices[59] = 1.0f * this.size;
		// Back Face
		lVertices[60] = 1.0f * this.size;
		lVertices[61] = -1.0f * this.size;
		lVertices[62] = -1.0f * this.size;
		lVertices[63] = -1.0f * this.size;
		lVertices[64] = -1.0f * this.size;
		lVertices[65] = -1.0f * this.size;
		lVertices[66] = -1.0f * this.size;
		lVertices[67] = 1.0f * this.size;
		lVertices[68] = -1.0f * this.size;
		lVertices[69] = 1.0f * this.size;
		lVertices[70] = 1.0f * this.size;
		lVertices[71] = -1.0f * this.size;
		
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		// Direct allocation with native byte order makes the floats laid out as the platform's
		// graphics code reads them. Here that is 72 floats times 4 bytes, or 288 bytes.
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		// A fresh 288-byte block, so the normal buffer shares no memory with the vertex buffer.
		// This constructor writes nothing into it.
		byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		// short is 2 bytes, therefore we multiply the number of
		// indices with 2.
		byteBuffer = ByteBuffer.allocateDirect(lIndex.length * 2);
		// 36 indices times 2 bytes gives 72 bytes.
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		// Copy the data into the buffers.
		vertexBuffer.put(lVertices);
		indexBuffer.put(lIndex);
		// Each put advances the position to the end of the buffer, at 72 and 36. Resetting to 0
		// makes the whole contents readable from the start; otherwise a reader would find nothing
		// remaining.
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		// The useVBO flag comes from Geom. Only the vertex and index buffers are handed to
		// VBOManager, and the resulting handles are kept in vertexVBO and indexVBO.
		if(useVBO)
		{
			this.vertexVBO = VBOManager.createVBO(this.vertexBuffer);
			this.indexVBO = VBOManager.createVBO(this.indexBuffer);
		}
    }
    
    /**
     * Produces the same cube as the one-argument constructor, with every coordinate scaled by
     * size.
     */
    public Tile3D(String tileName, float size)
    {
		super(tileName);
		// Set the tile size
		this.vertexCount = 24;
		this.triangleCount = 12;
		this.indexCount = this.triangleCount * 3;
		this.size = size;
		// Zero or negative sizes fall back to 1, so -2 becomes 1. A NaN size fails this comparison
		// and is kept as given.
		if(this.size <= 0.0f)
		{
			this.size = 1.0f;
		}
		short[] lIndex = new short[this.indexCount];
		//Front Face
		lIndex[0] = 0;
		lIndex[1] = 1;
		lIndex[2] = 2;
		lIndex[3] = 0;
		lIndex[4] = 2;
		lIndex[5] = 3;
		//Right Face
		lIndex[6] = 4;
		lIndex[7] = 5;
		lIndex[8] = 6;
		lIndex[9] = 4;
		lIndex[10] = 6;
		lIndex[11] = 7;
		//Top Face
		lIndex[12] = 8;
		lIndex[13] = 9;
		lIndex[14] = 10;
		lIndex[15] = 8;
		lIndex[16] = 10;
		lIndex[17] = 11;
		//Left Face
		lIndex[18] = 12;
		lIndex[19] = 13;
		lIndex[20] = 14;
		lIndex[21] = 12;
		lIndex[22] = 14;
		lIndex[23] = 15;
		//Bottom Face
		lIndex[24] = 16;
		lIndex[25] = 17;
		lIndex[26] = 18;
		lIndex[27] = 16;
		lIndex[28] = 18;
		lIndex[29] = 19;
		//Back Face
		lIndex[30] = 20;
		lIndex[31] = 21;
		lIndex[32] = 22;
		lIndex[33] = 20;
		lIndex[34] = 22;
		lIndex[35] = 23;
		// The vertex buffer.
		// Front Face
		float[] lVertices = new float[this.vertexCount * 3];
		// With size 0.5, this vertex is (-0.5, -0.5, 0.5), and the cube spans -0.5 to 0.5 on every
		// axis.
		lVertices[0] = -1.0f * this.size;
		lVertices[1] = -1.0f * this.size;
		lVertices[2] = 1.0f * this.size;
		lVertices[3] = 1.0f * this.size;
		lVertices[4] = -1.0f * this.size;
		lVertices[5] = 1.0f * this.size;
		lVertices[6] = 1.0f * this.size;
		lVertices[7] = 1.0f * this.size;
		lVertices[8] = 1.0f * this.size;
		lVertices[9] = -1.0f * this.size;
		lVertices[10] = 1.0f * this.size;
		lVertices[11] = 1.0f * this.size;
		// Right Face
		lVertices[12] = 1.0f * this.size;
		lVertices[13] = -1.0f * this.size;
		lVertices[14] = 1.0f * this.size;
		lVertices[15] = 1.0f * this.size;
		lVertices[16] = -1.0f * this.size;
		lVertices[17] = -1.0f * this.size;
		lVertices[18] = 1.0f * this.size;
		lVertices[19] = 1.0f * this.size;
		lVertices[20] = -1.0f * this.size;
		lVertices[21] = 1.0f * this.size;
		lVertices[22] = 1.0f * this.size;
		lVertices[23] = 1.0f * this.size;
		// Top Face
		lVertices[24] = -1.0f * this.size;
		lVertices[25] = 1.0f * this.size;
		lVertices[26] = 1.0f * this.size;
		lVertices[27] = 1.0f * this.size;
		lVertices[28] = 1.0f * this.size;
		lVertices[29] = 1.0f * this.size;
		lVertices[30] = 1.0f * this.size;
		lVertices[31] = 1.0f * this.size;
		lVertices[32] = -1.0f * this.size;
		lVertices[33] = -1.0f * this.size;
		lVertices[34] = 1.0f * this.size;
		lVertices[35] = -1.0f * this.size;
		// Left Face
		lVertices[36] = -1.0f * this.size;
		lVertices[37] = -1.0f * this.size;
		lVertices[38] = -1.0f * this.size;
		lVertices[39] = -1.0f * this.size;
		lVertices[40] = -1.0f * this.size;
		lVertices[41] = 1.0f * this.size;
		lVertices[42] = -1.0f * this.size;
		lVertices[43] = 1.0f * this.size;
		lVertices[44] = 1.0f * this.size;
		lVertices[45] = -1.0f * this.size;
		lVertices[46] = 1.0f * this.size;
		lVertices[47] = -1.0f * this.size;
		// Bottom Face
		lVertices[48] = -1.0f * this.size;
		lVertices[49] = -1.0f * this.size;
		lVertices[50] = -1.0f * this.size;
		lVertices[51] = 1.0f * this.size;
		lVertices[52] = -1.0f * this.size;
		lVertices[53] = -1.0f * this.size;
		lVertices[54] = 1.0f * this.size;
		lVertices[55] = -1.0f * this.size;
		lVertices[56] = 1.0f * this.size;
		lVertices[57] = -1.0f * this.size;
		lVertices[58] = -1.0f * this.size;
		lVertices[59] = 1.0f * this.size;
		// Back Face
		lVertices[60] = 1.0f * this.size;
		lVertices[61] = -1.0f * this.size;
		lVertices[62] = -1.0f * this.size;
		lVertices[63] = -1.0f * this.size;
		lVertices[64] = -1.0f * this.size;
		lVertices[65] = -1.0f * this.size;
		lVertices[66] = -1.0f * this.size;
		lVertices[67] = 1.0f * this.size;
		lVertices[68] = -1.0f * this.size;
		lVertices[69] = 1.0f * this.size;
		lVertices[70] = 1.0f * this.size;
		lVertices[71] = -1.0f * this.size;
		
		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(lVertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		// As in the first constructor, the normal buffer is sized like the vertex buffer and left
		// unwritten here.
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
     * Create a 3-D Tile with user defined values.
     * 
     * @param tileName
     * The name of the object.
     * @param vertices
     * The vertices.
     * @param normals
     * The normals.
     * @param indices
     * The indices.
     */
    public Tile3D(String tileName, float[] vertices, float[] normals, short[] indices)
    {
		super(tileName);
		// Creates the buffers.
		this.vertexCount = 24;
		this.triangleCount = 12;
		this.indexCount = this.triangleCount * 3;
		size = 1.0f;
		// The lengths must equal 24 × 3, 24 × 3 and 12 × 3. If any length differs, no setter runs
		// and no VBO is created, yet the counts above still read 24, 12 and 36. A null array
		// throws NullPointerException at this check.
		if(vertices.length == 72 && normals.length == 72 && indices.length == 36)
		{
			// The arrays reach the buffers only through these Geom setters. The VBOs below are
			// created afterwards, so they are built from the newly set vertex and index buffers.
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
    	// Returns the value chosen at construction. For the array constructor it is always 1,
    	// whatever coordinates the caller supplied.
    	return this.size;
    }
}
