package com.obsator.droidengine.graphics.primitive;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.graphics.transform.Rotation;
import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The Geom is a specific type of geometry within OpenGL ES (ex Point, Segment).
 * 
 * @category Graphics
 * 
 * Point: Draws from vertex data using a glDrawElements with GL_POINTS call
 * Segment: Draws from vertex data using a glDrawElements with GL_LINES call
 * All others: Draw from vertex data using a glDrawElements with GL_TRIANGLES call
 */
public class Geom
{
	/**
	 * Name of this Geom
	 */
	protected String name;
	/**
	 * Number of index elements in the indexData buffer
	 */
	protected int indexCount;
	/**
	 * Number of triangles used to create the geometry
	 */
	protected int triangleCount;
	/**
	 * Number of vertex sets in the vertexData buffer
	 */
	protected int vertexCount;
	/**
	 * FloatBuffer containing positional vertex data
	 */
	protected FloatBuffer vertexBuffer;
	/**
	 * ShortBuffer containing index triangle data
	 */
	protected ShortBuffer indexBuffer;
	/**
	 * FloatBuffer containing normal vertex data
	 */
	protected FloatBuffer normalBuffer;
	/**
	 * The VBOData representing the vertex data as a VBO (Vertex Buffer Object)
	 */
	protected VBOData vertexVBO;
	/**
	 * The VBOData representing the index data as a VBO (Vertex Buffer Object)
	 */
	protected VBOData indexVBO;
	/**
	 * True if the Geom is using VBOs
	 */
	protected boolean useVBO;
	/**
	 * True if the node transformations have been baked into the vertex data of this Geom
	 */
	protected boolean isFlattened;
	
	/**
	 * Default constructor to create a Geom
	 * @param geomName the name of the Geom
	 */
	public Geom(final String geomName)
	{
		// The counts stay zero here; subclasses must fill the buffers and counts before drawing.
		name = geomName;
		
		indexCount = 0;
		triangleCount = 0;
		vertexCount = 0;
		
		vertexVBO = new VBOData();
		indexVBO = new VBOData();
		// VBO use follows the device setting; VBO ids of -1 still fall back to client-side buffers
		// in drawGeom.
		useVBO = DeviceConfiguration.supportsVBO;
		
		isFlattened = false;
	}
	
	/**
	 * This method draws this Geom with the specified render states, transformation matrixes, and texture matrixes and updates the modelview matrix if requested
	 * 
	 * @param gl OpenGL ES context used to draw the Geom with
	 * @param rStates Render states that need to be set/reset to draw properly under OpenGL ES
	 * @param nTransforms Array of transforms to be applied to the geometry
	 * @param nTextureTransforms Array of transforms to be applied to the coordinates
	 * @param updateMV Force the model view to update with the geometries matrix if true
	 */
	public final void drawGeom(final GL10 gl, final RenderState[] rStates, final Transformation[] nTransforms, final Transformation[] nTextureTransforms, final boolean updateMV)
	{
		boolean pushed = false;
		
		if(rStates != null)
		{
			// Slots 0 to 10 are all read, so a non-null rStates must hold at least 11 entries.
			if(rStates[Node.COLOR_STATE] != null)
			{
				rStates[Node.COLOR_STATE].applyRenderState(gl);
			}
			if(rStates[Node.CULL_STATE] != null)
			{
				rStates[Node.CULL_STATE].applyRenderState(gl);
			}
			if(rStates[Node.CLEAR_STATE] != null)
			{
				rStates[Node.CLEAR_STATE].applyRenderState(gl);
			}
			if(rStates[Node.POLYGON_STATE] != null)
			{
				rStates[Node.POLYGON_STATE].applyRenderState(gl);
			}
			if(rStates[Node.SHADE_STATE] != null)
			{
				rStates[Node.SHADE_STATE].applyRenderState(gl);
			}
			if(rStates[Node.Z_STATE] != null)
			{
				rStates[Node.Z_STATE].applyRenderState(gl);
			}
			if(rStates[Node.TEXTURE_STATE] != null)
			{
				rStates[Node.TEXTURE_STATE].applyRenderState(gl);
			}
			if(rStates[Node.FOG_STATE] != null)
			{
				rStates[Node.FOG_STATE].applyRenderState(gl);
			}
			if(rStates[Node.MULTISAMPLE_STATE] != null)
			{
				rStates[Node.MULTISAMPLE_STATE].applyRenderState(gl);
			}
			if(rStates[Node.HINT_STATE] != null)
			{
				rStates[Node.HINT_STATE].applyRenderState(gl);
			}
			if(rStates[Node.ALPHA_STATE] != null)
			{
				rStates[Node.ALPHA_STATE].applyRenderState(gl);
			}
		}
		
		// Parallax draws with identity matrices and flattened Geoms already carry their
		// transforms, so both skip the node transforms.
		if(nTransforms != null && !(this instanceof Parallax) && !isFlattened)
		{
			// Applied last to first: OpenGL multiplies on the right, so the last array entry acts
			// first on the vertices.
			for(int i = (nTransforms.length - 1); i >= 0; i--)
			{
				Transformation t = null;
				
				if((t = nTransforms[i]) != null)
				{
					if(t instanceof Translation)
					{
						// Only transforms marked self push the matrix, and only once, so they
						// affect this Geom alone and are undone by the single pop at the end.
						if(t.self && !pushed)
						{
							gl.glPushMatrix();
							pushed = true;
						}
						
						final float[] matrix = ((Translation) t).getTranslation();
						gl.glTranslatef(matrix[0], matrix[1], matrix[2]);
					}
					else if(t instanceof Quaternion)
					{
						if(t.self && !pushed)
						{
							gl.glPushMatrix();
							pushed = true;
						}
						
						final float[] matrix = ((Quaternion) t).getAngleAxis();
						gl.glRotatef(matrix[0], matrix[1], matrix[2], matrix[3]);
					}
					else if(t instanceof Scale)
					{
						if(t.self && !pushed)
						{
							gl.glPushMatrix();
							pushed = true;
						}
						
						final float[] matrix = ((Scale) t).getScale();
						gl.glScalef(matrix[0], matrix[1], matrix[2]);
					}
				}
			}
		}
		
		if(nTextureTransforms != null)
		{
			// The matrix mode is left on GL_TEXTURE here; later code must switch back to
			// GL_MODELVIEW.
			gl.glMatrixMode(GL10.GL_TEXTURE);
			
			for(int i = (nTextureTransforms.length - 1); i >= 0; i--)
			{
				Transformation t = null;
				
				if((t = nTextureTransforms[i]) != null)
				{
					if(t instanceof Translation)
					{
						final float[] matrix = ((Translation) t).getTranslation();
						gl.glTranslatef(matrix[0], matrix[1], matrix[2]);
					}
					else if(t instanceof Rotation)
					{
						final float[] matrix = ((Rotation) t).getRotation();
						// Rotation and scale pivot on the texture centre (0.5, 0.5) instead of the
						// corner.
						gl.glTranslatef(0.5f, 0.5f, 0.0f);
						gl.glRotatef(matrix[0], 1.0f, 0.0f, 0.0f);
						gl.glRotatef(matrix[1], 0.0f, 1.0f, 0.0f);
						gl.glRotatef(matrix[2], 0.0f, 0.0f, 1.0f);
						gl.glTranslatef(-0.5f, -0.5f, 0.0f);
					}
					else if(t instanceof Scale)
					{
						final float[] matrix = ((Scale) t).getScale();
						gl.glTranslatef(0.5f, 0.5f, 0.0f);
						gl.glScalef(matrix[0], matrix[1], matrix[2]);
						gl.glTranslatef(-0.5f, -0.5f, 0.0f);
					}
				}
			}
		}
		
		if(this instanceof Parallax)
		{
			// Depth testing is turned off only when the controller reports it is on, and turned
			// back on under the same check below.
			if(RSStateController.queryState(RSStateController.DEPTH_ENABLE))
			{
				gl.glDisable(GL10.GL_DEPTH_TEST);
			}
			
			// Both modelview and projection are pushed and reset so the full-screen quad's -1..1
			// vertices map straight to the screen.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
		}
		
		// VBO drawing is used when both buffers have an id; otherwise the client-side buffer path
		// below is taken.
		if(useVBO && (vertexVBO.id != -1 && indexVBO.id != -1))
		{
			final GL11 gl2 = (GL11) gl;
			
			// Binding is skipped when the controller already records this buffer id, sparing
			// redundant GL state changes.
			if(!RSStateController.queryVariable(RSStateController.VBO_VERT_ID, vertexVBO.id))
			{
				gl2.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexVBO.id);
				gl2.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
				
				RSStateController.setVariable(RSStateController.VBO_VERT_ID, vertexVBO.id);
			}
			if(!RSStateController.queryVariable(RSStateController.VBO_IND_ID, indexVBO.id))
			{
				gl2.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexVBO.id);
				
				RSStateController.setVariable(RSStateController.VBO_IND_ID, indexVBO.id);
			}
			
			if(this instanceof Point)
			{
				gl2.glDrawElements(GL10.GL_POINTS, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
			else if(this instanceof Segment)
			{
				gl2.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
			else
			{
				gl2.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
		}
		else
		{
			// Buffers must be unbound before client-side arrays, or GL would read the pointers as
			// offsets into the bound VBO; the cached ids are reset to match.
			if(useVBO)
			{
				final GL11 gl2 = (GL11) gl;
				gl2.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				gl2.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
				
				RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1.0f);
				RSStateController.setVariable(RSStateController.VBO_IND_ID, -1.0f);
				RSStateController.setVariable(RSStateController.CURRENT_VERTEX_BUFFER, -1.0f);
			}
			
			if(!RSStateController.queryVariable(RSStateController.CURRENT_VERTEX_BUFFER, vertexBuffer))
			{
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
				
				RSStateController.setVariable(RSStateController.CURRENT_VERTEX_BUFFER, vertexBuffer);
			}
			
			if(this instanceof Point)
			{
				final float pointSize = ((Point) this).getPointSize();
				
				// Point size and line width are only set when they differ from the cached value.
				if(!RSStateController.queryVariable(RSStateController.POINT_SIZE, pointSize))
				{
					gl.glPointSize(pointSize);
					
					RSStateController.setVariable(RSStateController.POINT_SIZE, pointSize);
				}
				
				gl.glDrawElements(GL10.GL_POINTS, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
			else if(this instanceof Segment)
			{
				final float lineWidth = ((Segment) this).getLineWidth();
				
				if(!RSStateController.queryVariable(RSStateController.LINE_WIDTH, lineWidth))
				{
					gl.glLineWidth(lineWidth);
					
					RSStateController.setVariable(RSStateController.LINE_WIDTH, lineWidth);
				}
				
				gl.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
			else
			{
				gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
		}
		
		if(this instanceof Parallax)
		{
			if(RSStateController.queryState(RSStateController.DEPTH_ENABLE))
			{
				gl.glEnable(GL10.GL_DEPTH_TEST);
			}
			
			// Pops projection first, since the mode is still GL_PROJECTION, then switches to
			// modelview and pops it, undoing the pushes above in reverse order.
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPopMatrix();
		}
		
		if(updateMV)
		{
			// Reads the modelview back after drawing, when the caller asks for it.
			SceneGraph.mg.getCurrentModelView(gl);
		}
		else if(nTextureTransforms != null && !(this instanceof Parallax))
		{
			// Restores the modelview mode left switched to GL_TEXTURE by the texture transforms.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		
		// Popped last so the self transform push is undone after all other matrix work.
		if(pushed)
		{
			gl.glPopMatrix();
		}
	}
	
	/**
	 * This method takes the vertices of this geometry and applies the specified transforms to them, marking the Geom as flattened. If VBOs are in use, new VBOs are created from the transformed data.
	 * 
	 * The transforms are applied in this order: init scale, init quaternion, init translation, local translation, local quaternion, local scale.
	 * 
	 * @param transforms Init and local transforms to apply to the geometry
	 */
	public final void flatten(final Transformation[] transforms)
	{
		// Set even when transforms is null, so drawGeom stops applying node transforms either way.
		isFlattened = true;
		
		if(transforms != null)
		{
			float[] lTransTrans = null;
			float[] lQuatTrans = null;
			float[] lScaleTrans = null;
			float[] iTransTrans = null;
			float[] iQuatTrans = null;
			float[] iScaleTrans = null;
			
			// Slots: 0 init scale, 1 init quaternion, 2 init translation, 3 local translation, 4
			// local quaternion, 5 local scale; each cast fails if the slot holds another type.
			if(transforms[3] != null)
			{
				lTransTrans = ((Translation) transforms[3]).getMatrixCMO();
			}
			if(transforms[2] != null)
			{
				iTransTrans = ((Translation) transforms[2]).getMatrixCMO();
			}
			if(transforms[5] != null)
			{
				lScaleTrans = ((Scale) transforms[5]).getMatrixCMO();
			}
			if(transforms[0] != null)
			{
				iScaleTrans = ((Scale) transforms[0]).getMatrixCMO();
			}
			if(transforms[4] != null)
			{
				lQuatTrans = ((Quaternion) transforms[4]).getMatrixCMO();
			}
			if(transforms[1] != null)
			{
				iQuatTrans = ((Quaternion) transforms[1]).getMatrixCMO();
			}
			
			final float[] vertices = new float[vertexBuffer.capacity()];
			vertexBuffer.position(0);
			vertexBuffer.get(vertices);
			
			final float[] point = new float[4];
			
			// Vertices are packed as x, y, z triples; w is set to 1 so translations apply.
			for(int i = 0; i < vertices.length; i += 3)
			{
				point[0] = vertices[i];
				point[1] = vertices[i + 1];
				point[2] = vertices[i + 2];
				point[3] = 1.0f;
				
				// Each matrix is applied in turn, so init scale acts first and local scale last.
				if(iScaleTrans != null)
				{
					Matrix.multiplyMV(point, 0, iScaleTrans, 0, point, 0);
				}
				if(iQuatTrans != null)
				{
					Matrix.multiplyMV(point, 0, iQuatTrans, 0, point, 0);
				}
				if(iTransTrans != null)
				{
					Matrix.multiplyMV(point, 0, iTransTrans, 0, point, 0);
				}
				if(lTransTrans != null)
				{
					Matrix.multiplyMV(point, 0, lTransTrans, 0, point, 0);
				}
				if(lQuatTrans != null)
				{
					Matrix.multiplyMV(point, 0, lQuatTrans, 0, point, 0);
				}
				if(lScaleTrans != null)
				{
					Matrix.multiplyMV(point, 0, lScaleTrans, 0, point, 0);
				}
				
				vertices[i] = point[0];
				vertices[i + 1] = point[1];
				vertices[i + 2] = point[2];
			}
			
			// Four bytes per float, in native order as OpenGL expects.
			final ByteBuffer vbb = ByteBuffer.allocateDirect((vertices.length * 4));
			vbb.order(ByteOrder.nativeOrder());
			
			vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(vertices);
			vertexBuffer.position(0);
			
			if(useVBO)
			{
				// New VBOs are built from the transformed data; any earlier VBOData is replaced
				// without being released here.
				vertexVBO = VBOManager.createVBO(vertexBuffer);
				indexVBO = VBOManager.createVBO(indexBuffer);
			}
		}
	}
	
	/**
	 * Method to return the current ShortBuffer for the indices of this Geom
	 * 
	 * @return The index ShortBuffer for this Geom
	 */
	public final ShortBuffer getIndexData()
	{
		return this.indexBuffer;
	}
	
	/**
	 * Method to return the current index VBOData
	 * 
	 * @return The index VBOData of this Geom
	 */
	public final VBOData getIndexVBO()
	{
		return this.indexVBO;
	}
	
	/**
	 * Method to return the name of this Geom
	 * 
	 * @return The name of this Geom
	 */
	public final String getName()
	{
		return this.name;
	}
	
	/**
	 * Method to return the current FloatBuffer for the normals of this Geom
	 * 
	 * @return The normal FloatBuffer for this Geom
	 */
	public final FloatBuffer getNormalData()
	{
		return this.normalBuffer;
	}
	
	/**
	 * Method to return the number of triangles used in creating this Geom
	 * 
	 * @return The number of triangles
	 */
	public final int getTriangleCount()
	{
		return this.triangleCount;
	}
	
	/**
	 * Method to return the number of vertexes this geometry contains
	 * 
	 * @return the number of vertexes in this object
	 */
	public final int getVertexCount()
	{
		return this.vertexCount;
	}
	
	/**
	 * Method to return the current FloatBuffer for the vertices of this Geom
	 * 
	 * @return The vertex FloatBuffer for this Geom
	 */
	public final FloatBuffer getVertexData()
	{
		return this.vertexBuffer;
	}
	
	/**
	 * Method to return the current vertex VBOData
	 * 
	 * @return The vertex VBOData of this Geom
	 */
	public final VBOData getVertexVBO()
	{
		return this.vertexVBO;
	}
	
	/**
	 * This method returns true if this Geom has been flattened.
	 * 
	 * @return True if this Geom has been flattened
	 */
	public final boolean isFlattened()
	{
		return this.isFlattened;
	}
	
	/**
	 * Method to set the ShortBuffer that describes the triangles to draw this Geom
	 * 
	 * @param indexBuffer ShortBuffer containing the index data
	 */
	public final void setIndexData(final ShortBuffer indexBuffer)
	{
		this.indexBuffer = indexBuffer;
		// The buffer's position is reset to 0 because GL reads from the current position.
		this.indexBuffer.position(0);
	}
	
	/**
	 * Method to set the array that describes the triangles to draw this Geom
	 * 
	 * @param indexData Array containing the index data
	 */
	public final void setIndexData(final short[] indexData)
	{
		// Two bytes per short.
		final ByteBuffer ibb = ByteBuffer.allocateDirect((indexData.length * 2));
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indexData);
		indexBuffer.position(0);
	}
	
	/**
	 * Method to set the index VBOData representing this Geom
	 * 
	 * @param indexVBO index VBOData that represents this Geom
	 */
	public final void setIndexVBO(final VBOData indexVBO)
	{
		this.indexVBO = indexVBO;
	}
	
	/**
	 * Method to set the name of this Geom
	 * 
	 * @param geomName String representing the name of this Geom
	 */
	public final void setName(final String geomName)
	{
		this.name = geomName;
	}
	
	/**
	 * Method to set the FloatBuffer that describes the normals to draw this Geom
	 * 
	 * @param normalBuffer FloatBuffer containing the normal data
	 */
	public final void setNormalData(final FloatBuffer normalBuffer)
	{
		this.normalBuffer = normalBuffer;
		this.normalBuffer.position(0);
	}
	
	/**
	 * Method to set the array that describes the normals to draw this Geom
	 * 
	 * @param normalData Array containing the normal data
	 */
	public final void setNormalData(final float[] normalData)
	{
		final ByteBuffer rbb = ByteBuffer.allocateDirect((normalData.length * 4));
		rbb.order(ByteOrder.nativeOrder());
		normalBuffer = rbb.asFloatBuffer();
		normalBuffer.put(normalData);
		normalBuffer.position(0);
	}
	
	/**
	 * Method to set the FloatBuffer that describes the vertices to draw this Geom
	 * 
	 * @param vertexBuffer FloatBuffer containing the vertex data
	 */
	public final void setVertexData(final FloatBuffer vertexBuffer)
	{
		this.vertexBuffer = vertexBuffer;
		this.vertexBuffer.position(0);
	}
	
	/**
	 * Method to set the array that describes the vertices to draw this Geom
	 * 
	 * @param vertexData Array containing the vertex data
	 */
	public final void setVertexData(final float[] vertexData)
	{
		final ByteBuffer vbb = ByteBuffer.allocateDirect((vertexData.length * 4));
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertexData);
		vertexBuffer.position(0);
	}
	
	/**
	 * Method to set the vertex VBOData representing this Geom
	 * 
	 * @param vertexVBO vertex VBOData that represents this Geom
	 */
	public final void setVertexVBO(final VBOData vertexVBO)
	{
		this.vertexVBO = vertexVBO;
	}
}
