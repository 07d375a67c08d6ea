package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * Creates, stores, deletes, and regenerates all loaded Vertex Buffer Objects.
 * Automatically loads all created Vertex Buffer Objects and keeps track
 * of them by associating them to the <code>VBOData</code> object
 * that contains their OpenGL id and their data.
 *
 */
public class VBOManager
{
	/*
	 * List of Vertex Buffer Objects used by the current scene graph model.
	 */
	private static ArrayList<VBOData> vbo;
	
	/**
	 * Clear all Vertex Buffer Objects.
	 */
	public static final void clearVBOs()
	{
		// Ids are copied before clearVBO resets each one to -1, which is why the delete comes
		// after this loop.
		int vboCount = vbo.size();
		if( vboCount == 0 ) {
			return;
		}
		
		int vboIds[] = new int[vboCount];
		VBOData tempVBO;
		for( int i = 0; i < vboCount; i++ ) {
			tempVBO = vbo.get( i );
			vboIds[i] = tempVBO.id;
			tempVBO.clearVBO();
		}
		
		SceneGraph.mGL.glDeleteBuffers( vboCount, vboIds, 0 );
		vbo.clear();
				
		// Variables 34, 36 and 35 cache buffer bindings; setting them to -1 forces a rebind, since
		// the deleted ids may be reused.
		RSStateController.setVariable( RSStateController.VBO_VERT_ID, -1.0f );
		RSStateController.setVariable( RSStateController.VBO_TEX_ID, -1.0f );
		RSStateController.setVariable( RSStateController.VBO_IND_ID, -1.0f );
	}
	
	/*
	 * Create, regenerate, and store the default texture coordinate buffer
	 * Vertex Buffer Objects.
	 */
	private static final void createDefaultTexBufferVBOs()
	{
		// The five default texture coordinate buffers are not added to the vbo list, so clearVBOs
		// and freeUnusedVBOs never delete them.
		int vboIds[] = new int[5];
		
		// Sizes are in bytes: 4 per float. For example, a capacity of 8 floats gives 32 bytes.
		int tri = TextureState.triCoordBuffer.capacity() * 4;
		int quad = TextureState.quadCoordBuffer.capacity() * 4;
		int tile = TextureState.tileCoordBuffer.capacity() * 4;
		int sphere1 = TextureState.sphereCoordBuffer1.capacity() * 4;
		int sphere2 = TextureState.sphereCoordBuffer2.capacity() * 4;
		
		SceneGraph.mGL.glGenBuffers( vboIds.length, vboIds, 0 );
		
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[0] );
		SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, tri, TextureState.triCoordBuffer, GL11.GL_STATIC_DRAW );
		// The binding is reset to 0 after each upload so later client-side array calls are not
		// read as buffer offsets.
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[1] );
		SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, quad, TextureState.quadCoordBuffer, GL11.GL_STATIC_DRAW );
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[2] );
		SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, tile, TextureState.tileCoordBuffer, GL11.GL_STATIC_DRAW );
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[3] );
		SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, sphere1, TextureState.sphereCoordBuffer1, GL11.GL_STATIC_DRAW );
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[4] );
		SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, sphere2, TextureState.sphereCoordBuffer2, GL11.GL_STATIC_DRAW );
		SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
		
		RSStateController.setVariable( RSStateController.VBO_TEX_ID, -1.0f );
		
		// New VBOData objects replace the previous ones, so references held elsewhere keep their
		// old ids.
		TextureState.triBufferVBO = new VBOData( vboIds[0], TextureState.triCoordBuffer );
		TextureState.quadBufferVBO = new VBOData( vboIds[1], TextureState.quadCoordBuffer );
		TextureState.tileBufferVBO = new VBOData( vboIds[2], TextureState.tileCoordBuffer );
		TextureState.sphereBufferVBO1 = new VBOData( vboIds[3], TextureState.sphereCoordBuffer1 );
		TextureState.sphereBufferVBO2 = new VBOData( vboIds[4], TextureState.sphereCoordBuffer2 );
	}
	
	/**
	 * Create a single Vertex Buffer Object.  If that Vertex Buffer Object already exists, 
	 * the reference to it will be returned.
	 * 
	 * @param	buffer	Buffer of data used to create a Vertex Buffer Object.
	 * @return	Created VBOData object or reference to existing Vertex Buffer Object data.
	 */
	public static final VBOData createVBO( FloatBuffer buffer )
	{
		// The lookup uses FloatBuffer.equals, which compares remaining content rather than
		// identity, so two buffers with identical contents share one VBO.
		VBOData rVBO = VBOManager.exists( buffer );
		if( rVBO == null ) {
			int[] vboIds = new int[1];
			
			// 4 bytes per float; this uses the full capacity, not the buffer's position or limit.
			int capacity = buffer.capacity() * 4;
			
			SceneGraph.mGL.glGenBuffers( vboIds.length, vboIds, 0 );
			SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[0] );
			SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, capacity, buffer, GL11.GL_STATIC_DRAW );
			SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
			
			RSStateController.setVariable( RSStateController.VBO_VERT_ID, -1.0f );
			RSStateController.setVariable( RSStateController.VBO_TEX_ID, -1.0f );
			
			rVBO = new VBOData( vboIds[0], buffer );
			vbo.add( rVBO );
		}
		
		return rVBO;
	}
	
	/**
	 * Create a single Vertex Buffer Object.  If that Vertex Buffer Object already exists, 
	 * the reference to it will be returned.
	 * 
	 * @param	buffer	Buffer of data used to create a Vertex Buffer Object.
	 * @return	Created VBOData object or reference to existing Vertex Buffer Object data.
	 */
	public static final VBOData createVBO( ShortBuffer buffer )
	{
		VBOData rVBO = VBOManager.exists( buffer );
		if( rVBO == null ) {
			int[] vboIds = new int[1];
		
			// 2 bytes per short index; for example, 6 indices give 12 bytes.
			int capacity = buffer.capacity() * 2;
		
			SceneGraph.mGL.glGenBuffers( vboIds.length, vboIds, 0 );
			SceneGraph.mGL.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, vboIds[0] );
			SceneGraph.mGL.glBufferData( GL11.GL_ELEMENT_ARRAY_BUFFER, capacity, buffer, GL11.GL_STATIC_DRAW );
			SceneGraph.mGL.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, 0 );
			
			// Only the index binding cache is invalidated here, because only
			// GL_ELEMENT_ARRAY_BUFFER was rebound.
			RSStateController.setVariable( RSStateController.VBO_IND_ID, -1.0f );
			
			rVBO = new VBOData( vboIds[0], buffer );
			vbo.add( rVBO );
		}
		
		return rVBO;
	}
	
	/**
	 * Delete a single Vertex Buffer Object.  All references to that Vertex Buffer 
	 * Object will be invalid after calling this function.
	 * 
	 * @param	buffer	Buffer of data used to create a Vertex Buffer Object.
	 * @return	<code>True</code> if the Vertex Buffer Object existed and was deleted, <code>false</code> otherwise.
	 */
	public static final boolean deleteVBO( FloatBuffer buffer )
	{
		boolean retVal = false;
		
		VBOData rVBO = VBOManager.exists( buffer );
		if( rVBO == null ) {
			retVal = false;
		}
		else {
			int[] vboIds = { rVBO.id };
		
			// The id was copied into vboIds first because clearVBO sets it to -1.
			rVBO.clearVBO();
						
			SceneGraph.mGL.glDeleteBuffers( vboIds.length, vboIds, 0 );
			vbo.remove( rVBO );
						
			RSStateController.setVariable( RSStateController.VBO_VERT_ID, -1.0f );
			RSStateController.setVariable( RSStateController.VBO_TEX_ID, -1.0f );
			
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Delete a single Vertex Buffer Object.  All references to that Vertex Buffer 
	 * Object will be invalid after calling this function.
	 * 
	 * @param	buffer	Buffer of data used to create a Vertex Buffer Object.
	 * @return	<code>True</code> if the Vertex Buffer Object existed and was deleted, <code>false</code> otherwise.
	 */
	public static final boolean deleteVBO( ShortBuffer buffer )
	{
		boolean retVal = false;
		
		VBOData rVBO = VBOManager.exists( buffer );
		if( rVBO == null ) {
			retVal = false;
		}
		else {
			int[] vboIds = { rVBO.id };
		
			rVBO.clearVBO();
						
			SceneGraph.mGL.glDeleteBuffers( vboIds.length, vboIds, 0 );
			vbo.remove( rVBO );
						
			RSStateController.setVariable( RSStateController.VBO_IND_ID, -1.0f );
			
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Get an existing <code>VBOData</code> instance that contains the Vertex Buffer 
	 * Object id.
	 * 
	 * @param	buffer	Buffer used to create a Vertex Buffer Object.
	 * @return	<code>VBOData</code> instance associated with the given buffer.  If a Vertex Buffer Object does not exist then null is returned.
	 */
	public static final VBOData exists( FloatBuffer buffer )
	{
		VBOData rVBO = null;
		VBOData tempVBO;
		int vboCount = vbo.size();
		
		for( int i = 0; i < vboCount; i++ ) {
			tempVBO = vbo.get( i );
			// The null check skips index entries, and equals compares contents, so the first entry
			// with equal data wins.
			if( tempVBO.floatBuffer != null && tempVBO.floatBuffer.equals( buffer ) ) {
				rVBO = tempVBO;
				break;
			}
		}
		
		return rVBO;
	}
	
	/**
	 * Get an existing <code>VBOData</code> instance that contains the Vertex Buffer 
	 * Object id.
	 * 
	 * @param	buffer	Buffer used to create a Vertex Buffer Object.
	 * @return	<code>VBOData</code> instance associated with the given buffer.  If a Vertex Buffer Object does not exist then null is returned.
	 */
	public static final VBOData exists( ShortBuffer buffer )
	{
		VBOData rVBO = null;
		VBOData tempVBO;
		int vboCount = vbo.size();
		
		for( int i = 0; i < vboCount; i++ ) {
			tempVBO = vbo.get( i );
			if( tempVBO.shortBuffer != null && tempVBO.shortBuffer.equals( buffer ) ) {
				rVBO = tempVBO;
				break;
			}
		}
		
		return rVBO;
	}
	
	/**
	 * Delete Vertex Buffer Objects that are not currently associated with 
	 * a node in the scene graph.
	 * 
	 * @return	Number of Vertex Buffer Objects freed.
	 */
	public static final int freeUnusedVBOs()
	{
		int cleared = 0;
		int endFor = vbo.size();
		
		// After a deletion, i and endFor both step back so the entry that shifted into slot i is
		// not skipped.
		for( int i = 0; i < endFor; i++ ) {
			VBOData failedVBO = vbo.get( i );
			if( !isVBOInUse( SceneGraph.root, failedVBO ) ) {
				// A non-null float buffer means vertex data; otherwise the entry is an index
				// buffer.
				if( failedVBO.floatBuffer != null ) {
					deleteVBO( failedVBO.floatBuffer );
				}
				else {
					deleteVBO( failedVBO.shortBuffer );
				}
				
				cleared += 1;
				i -= 1;
				endFor -= 1;
			}
		}
		
		return cleared;
	}
	
	/*
	 * Initialize all resources used in this class.
	 */
	public static final void init()
	{
		vbo = new ArrayList<VBOData>();
	}
	
	/*
	 * Determine if the given Vertex Buffer Object is assigned to be rendered in 
	 * the scene graph by checking the VBO references of all scene graph nodes.
	 */
	private static final boolean isVBOInUse( Node root, VBOData vboData )
	{		
		//// get the geom from the node
		Geom g = root.getGeom();
		if( g != null ) {
			//// if the vbo == to the geom's vertex or index buffer reference then return true
			if( vboData == g.getVertexVBO() || vboData == g.getIndexVBO() ) {
				return true;
			}
			
			//// check the texture coordinate VBOs of all animations if the geom is a sprite
			if( g instanceof Sprite ) {
				Sprite s = ( Sprite )g;
				ArrayList<Animation> anims = s.getAnimations();
				int numAnims = anims.size();
				
				for( int i = 0; i < numAnims; i++ ) {
					VBOData[] texVBOs = anims.get( i ).getTexVBOs();
					
					for( int j = 0; j < texVBOs.length; j++ ) {
						if( vboData == texVBOs[j] ) {
							return true;
						}
					}
				}
			}
		}
		
		//// get the texture state from the node
		TextureState textureState = ( TextureState ) root.getRenderState( Node.TEXTURE_STATE );
		if( textureState != null ) {
			VBOData texVBO = textureState.getTexVBO();
			//// if the vbo == to the texture state vbo reference then return true
			if( texVBO == vboData ) {
				return true;
			}
		}
		
		//// loop through all children and check if they are using the given VBO
		ArrayList<Node> children = root.getChildren();
		int numChildren = children.size();
		for( int i = 0; i < numChildren; i++ ) {
			boolean inUse = isVBOInUse( children.get( i ), vboData );
			if( inUse ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Regenerate the default texture coordinate Vertex Buffer Objects and
	 * all stored Vertex Buffer Objects. Recreate Vertex Buffer Object ids and bind
	 * the buffers to OpenGL ES.  Does nothing if the device does not support VBOs.
	 */
	public static final void regenVBOs()
	{
		// Without VBO support, nothing is recreated and stored ids stay stale.
		if( !DeviceConfiguration.supportsVBO ) {
			return;
		}
		
		VBOManager.createDefaultTexBufferVBOs();
		
		int vboCount = vbo.size();
		int vboIds[] = new int[vboCount];
		
		// Ids are generated in one batch, and vboIds[i] belongs to list entry i.
		SceneGraph.mGL.glGenBuffers( vboCount, vboIds, 0 );
		VBOData tempVBO;
		int capacity;
		
		for( int i = 0; i < vboCount; i++ ) {
			tempVBO = vbo.get( i );
			
			if( tempVBO.floatBuffer != null ) {
				capacity = tempVBO.floatBuffer.capacity() * 4;
				SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, vboIds[i] );
				SceneGraph.mGL.glBufferData( GL11.GL_ARRAY_BUFFER, capacity, tempVBO.floatBuffer, GL11.GL_STATIC_DRAW );
				SceneGraph.mGL.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
				
				tempVBO.id = vboIds[i];
				
				RSStateController.setVariable( RSStateController.VBO_VERT_ID, -1.0f );
				RSStateController.setVariable( RSStateController.VBO_TEX_ID, -1.0f );
			}
			else {
				capacity = tempVBO.shortBuffer.capacity() * 2;
				SceneGraph.mGL.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, vboIds[i] );
				SceneGraph.mGL.glBufferData( GL11.GL_ELEMENT_ARRAY_BUFFER, capacity, tempVBO.shortBuffer, GL11.GL_STATIC_DRAW );
				SceneGraph.mGL.glBindBuffer( GL11.GL_ELEMENT_ARRAY_BUFFER, 0 );
				
				tempVBO.id = vboIds[i];
				
				RSStateController.setVariable( RSStateController.VBO_IND_ID, -1.0f );
			}
		}
	}
}
