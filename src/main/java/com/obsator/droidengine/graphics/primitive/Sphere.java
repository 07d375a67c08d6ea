package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;


/**
 * The Sphere is a polyhedron centred on the origin with all its vertices at distance ray.
 * 
 * Every triangle has its own three vertices, so each takes one copy of the triangle pattern of
 * TextureState's default sphere texture coordinates: the fine sphere has 80 triangles (an
 * icosahedron whose faces are split in four), 240 vertices, as MAP_TO_SPHERE2; the coarse one has
 * the 4 triangles of a tetrahedron, 12 vertices, as MAP_TO_SPHERE1.
 * 
 * Note: creates VBOData when VBOs are in use
 * 
 * @category Graphics
 */
public final class Sphere extends Geom
{
	/**
	 * Golden ratio, which places the icosahedron's corners
	 */
	private static final float T = (float) ((1.0 + Math.sqrt(5.0)) / 2.0);
	/**
	 * Corners of the icosahedron (not yet at unit length)
	 */
	private static final float[] ICOSAHEDRON = {
		-1, T, 0,	1, T, 0,	-1, -T, 0,	1, -T, 0,
		0, -1, T,	0, 1, T,	0, -1, -T,	0, 1, -T,
		T, 0, -1,	T, 0, 1,	-T, 0, -1,	-T, 0, 1
	};
	/**
	 * Faces of the icosahedron, counter-clockwise seen from outside
	 */
	private static final short[] ICOSAHEDRON_FACES = {
		0, 11, 5,	0, 5, 1,	0, 1, 7,	0, 7, 10,	0, 10, 11,
		1, 5, 9,	5, 11, 4,	11, 10, 2,	10, 7, 6,	7, 1, 8,
		3, 9, 4,	3, 4, 2,	3, 2, 6,	3, 6, 8,	3, 8, 9,
		4, 9, 5,	2, 4, 11,	6, 2, 10,	8, 6, 7,	9, 8, 1
	};
	/**
	 * Corners of the tetrahedron (not yet at unit length)
	 */
	private static final float[] TETRAHEDRON = {
		1, 1, 1,	1, -1, -1,	-1, 1, -1,	-1, -1, 1
	};
	/**
	 * Faces of the tetrahedron, counter-clockwise seen from outside
	 */
	private static final short[] TETRAHEDRON_FACES = {
		0, 1, 2,	0, 3, 1,	0, 2, 3,	1, 3, 2
	};
	
	/**
	 * Radius of this Sphere
	 */
	private float ray;
	
	/**
	 * Constructor to create a Sphere
	 * 
	 * @param sphereName Name of this Sphere
	 * @param ray Radius of this Sphere
	 * @param fine True for 80 triangles (texture coordinates of MAP_TO_SPHERE2), false for 4 (MAP_TO_SPHERE1)
	 */
	public Sphere(final String sphereName, final float ray, final boolean fine)
	{
		super(sphereName);
		
		this.ray = ray;
		
		// Corners and faces are picked together: the face indices only make sense against their
		// own corner table.
		final float[] corners = fine ? ICOSAHEDRON : TETRAHEDRON;
		final short[] faces = fine ? ICOSAHEDRON_FACES : TETRAHEDRON_FACES;
		
		// Each fine face is split into four through the midpoints of its edges.
		triangleCount = fine ? (faces.length / 3) * 4 : faces.length / 3;
		// Each triangle owns its three vertices, so the fine sphere has 80 triangles and 240
		// vertices and the coarse one has 4 and 12.
		vertexCount = triangleCount * 3;
		indexCount = vertexCount;
		
		// Normals are the unit directions of the vertices; the vertices are those scaled by ray.
		final float[] normals = new float[vertexCount * 3];
		int n = 0;
		
		final float[] a = new float[3];
		final float[] b = new float[3];
		final float[] c = new float[3];
		final float[] ab = new float[3];
		final float[] bc = new float[3];
		final float[] ca = new float[3];
		
		for(int f = 0; f < faces.length; f += 3)
		{
			// A corner number times 3 is its float offset; corner 11, for example, starts at 33.
			unit(corners, faces[f] * 3, a);
			unit(corners, faces[f + 1] * 3, b);
			unit(corners, faces[f + 2] * 3, c);
			
			if(fine)
			{
				midpoint(a, b, ab);
				midpoint(b, c, bc);
				midpoint(c, a, ca);
				
				// The three corner triangles come first and the centre one last. Each keeps the
				// counter-clockwise winding of a, b, c.
				n = put(normals, n, a, ab, ca);
				n = put(normals, n, ab, b, bc);
				n = put(normals, n, ca, bc, c);
				n = put(normals, n, ab, bc, ca);
			}
			else
			{
				n = put(normals, n, a, b, c);
			}
		}
		
		final float[] vertices = new float[normals.length];
		
		for(int i = 0; i < vertices.length; i++)
		{
			// The normals keep unit length whatever ray is; only the positions are scaled.
			vertices[i] = normals[i] * ray;
		}
		
		// Each vertex is used once, in order.
		final short[] indices = new short[indexCount];
		
		// A short counter is enough, since indexCount is at most 240.
		for(short i = 0; i < indexCount; i++)
		{
			indices[i] = i;
		}
		
		setVertexData(vertices);
		setNormalData(normals);
		setIndexData(indices);
		
		// The VBOs are made from the buffers the setters above filled, so this must come after
		// them. The normals get no VBO here.
		if(useVBO)
		{
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Writes the point at the given offset, brought to unit length, into out
	 */
	private static void unit(final float[] points, final int offset, final float[] out)
	{
		final float x = points[offset];
		final float y = points[offset + 1];
		final float z = points[offset + 2];
		// The length is never zero here: corners are off the origin, and two corners of one face
		// are never opposite.
		final float length = (float) Math.sqrt(x * x + y * y + z * z);
		
		out[0] = x / length;
		out[1] = y / length;
		out[2] = z / length;
	}
	
	/**
	 * Writes the midpoint of two unit points, pushed out to unit length, into out
	 */
	private static void midpoint(final float[] p, final float[] q, final float[] out)
	{
		final float[] sum = { p[0] + q[0], p[1] + q[1], p[2] + q[2] };
		unit(sum, 0, out);
	}
	
	/**
	 * Appends one triangle to data at index n and returns the index after it
	 */
	private static int put(final float[] data, int n, final float[] p, final float[] q, final float[] r)
	{
		for(int i = 0; i < 3; i++)
		{
			// Layout: p, then q, then r, each as x, y, z, which is 9 floats per triangle.
			data[n + i] = p[i];
			data[n + 3 + i] = q[i];
			data[n + 6 + i] = r[i];
		}
		
		return n + 9;
	}
	
	/**
	 * Method to return the radius of this Sphere
	 * 
	 * @return The radius of this Sphere
	 */
	public final float getRay()
	{
		return this.ray;
	}
}
