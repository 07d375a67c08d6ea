package com.obsator.droidengine.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Creates, stores, deletes, and regenerates all loaded textures.  
 * Automatically loads all created textures and keeps track of their OpenGL 
 * ids.
 *  
 */
public final class TextureManager
{
	/**
	 * Static <code>Options</code> used when decoding textures.
	 */
	public static BitmapFactory.Options sBitmapOptions;
	
	private static ArrayList<Texture> textures;
	private static Timer timer;
	
	/**
	 * Change the wrapping and filtering properties of the texture that has 
	 * the given name.  Values that are not supported are ignored and the
	 * current setting is kept.
	 * This function will return true if a texture with the given name exists
	 * and false otherwise.
	 * 
	 * @param	name		Name of texture to change.
	 * @param	wrapS		0 (clamp to edge) or 1 (repeat).
	 * @param	wrapT		0 (clamp to edge) or 1 (repeat).
	 * @param	minFilter	2 (nearest), 3 (linear) or 4 (linear mipmap linear).
	 * @param	magFilter	2 (nearest) or 3 (linear).
	 * @return	<code>True</code> if a texture with the given name exists, <code>false</code> otherwise.
	 */
	public static final boolean changeTextureProperties( int name, int wrapS, int wrapT, int minFilter, int magFilter )
	{
		// The change goes through SceneGraph.mGL, so this must run where that context is current.
		boolean retVal = false;
		
		Texture t = TextureManager.exists( name );
		if( t == null ) {
			retVal = false;
		}
		else {
			retVal = true;
			t.setTextureProperties( SceneGraph.mGL, wrapS, wrapT, minFilter, magFilter );
		}
		
		return retVal;
	}
	
	/**
	 * Clear all textures.  Any texture references will be
	 * invalid after this call.
	 */
	public static final void clearTextures()
	{
		int textureCount = textures.size();
		if( textureCount == 0 ) {
			return;
		}
		
		// All ids are deleted in one GL call before the Texture objects are cleared, because
		// clear() sets each id to -1.
		int textureIds[] = new int[textureCount];
		for( int i = 0; i < textureCount; i++ ) { 
			textureIds[i] = textures.get( i ).getId();
		}
		SceneGraph.mGL.glDeleteTextures( textureIds.length, textureIds, 0 );
		
		for( int i = 0; i < textureCount; i++ ) {
			textures.get( i ).clear();
		}
		
		// Setting variable 31 to -1 invalidates the cached bound texture id, so the next bind is
		// not skipped as redundant.
		RSStateController.setVariable( RSStateController.TEX_ID, -1.0f );
		
		textures.clear();
		// The priority timer restarts from zero along with the now empty list.
		timer.reset();
	}
	
	/**
	 * Create a simple texture with the given name if it does 
	 * not already exist.  The magnification and minification
	 * filters will be set to <code>GL_NEAREST</code> 
	 * and wrapping on the S and T axes set to <code>GL_CLAMP_TO_EDGE</code>.
	 * Will return a reference to the newly created texture or a reference 
	 * to the texture is returned if it already exists.
	 * 
	 * @param	name	Name of the texture to create.
	 * @return	Reference to newly created texture or existing one.
	 */
	public static final Texture createTexture( int name )
	{
		Texture t = TextureManager.exists( name );
		if( t == null ) {	
			// The name doubles as the raw resource id; the lookup by name above keeps one Texture
			// per resource.
			InputStream is = SceneGraph.ctx.getResources().openRawResource( name );
			Bitmap bmp = BitmapFactory.decodeStream( is, null, TextureManager.sBitmapOptions );
			
			try {
					is.close();
			} 
			catch( IOException e ) {
					e.printStackTrace();
			}
			
			int[] textureId = new int[1];
			SceneGraph.mGL.glGenTextures( 1, textureId, 0 );
			// Binding here is required because the Texture constructor sets parameters on the
			// currently bound texture, and texImage2D uploads to it.
			SceneGraph.mGL.glBindTexture( GL10.GL_TEXTURE_2D, textureId[0] );
			RSStateController.setVariable( RSStateController.TEX_ID, textureId[0] );
			
			t = new Texture( SceneGraph.mGL, textureId[0], name, bmp );
			
			// The upload comes after the constructor so that, on GL11, GL_GENERATE_MIPMAP is
			// already enabled when the pixels arrive.
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bmp, 0 );
			textures.add( t );
		}
		
		return t;
	}
	
	/**
	 * Create a texture if it does not already exist and set its wrapping
	 * and filtering properties.  If the wrap values are not supported both
	 * wrap axes are set to clamp to edge; if the filter values are not
	 * supported both filters are set to nearest.   
	 * Will return a reference to the texture.
	 * 
	 * @param	name		Name of the texture to create.
	 * @param	wrapS		0 (clamp to edge) or 1 (repeat).
	 * @param	wrapT		0 (clamp to edge) or 1 (repeat).
	 * @param	minFilter	2 (nearest), 3 (linear) or 4 (linear mipmap linear).
	 * @param	magFilter	2 (nearest) or 3 (linear).
	 * @return	Reference to newly created texture or existing one.
	 */
	public static final Texture createTexture( int name, int wrapS, int wrapT, int minFilter, int magFilter )
	{
		Texture t = TextureManager.exists( name );
		if( t == null ) {	
			//// create an input stream from a raw resource
			InputStream is = SceneGraph.ctx.getResources().openRawResource( name );
			
			//// decode the bitmap data from the input stream
			Bitmap bmp = BitmapFactory.decodeStream( is, null, TextureManager.sBitmapOptions );
			
			//// attempt to close the input stream
			try {
					is.close();
			} 
			catch( IOException e ) {
					e.printStackTrace();
			}
			
			int[] textureId = new int[1];
			SceneGraph.mGL.glGenTextures( 1, textureId, 0 );
			SceneGraph.mGL.glBindTexture( GL10.GL_TEXTURE_2D, textureId[0] );
			RSStateController.setVariable( RSStateController.TEX_ID, textureId[0] );
			
			t = new Texture( SceneGraph.mGL, textureId[0], name, bmp, wrapS, wrapT, minFilter, magFilter );
			
			//// push the bmp to opengl
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bmp, 0 );
			
			textures.add( t );
		}
		
		return t;
	}
	
	/**
	 * Delete the texture.  All references to this 
	 * texture will be invalid after this function is called.
	 * 
	 * @param	t	Reference to the texture that will be deleted.
	 */
	public static final void deleteTexture( Texture t )
	{
		if( textures.contains( t ) ) {
			int[] textureId = { t.getId() };
			SceneGraph.mGL.glDeleteTextures( 1, textureId, 0 );
			
			// The cached binding is reset only if it still refers to the deleted id, which avoids
			// a needless invalidation.
			if( RSStateController.queryVariable( RSStateController.TEX_ID, textureId[0] ) ) {
				RSStateController.setVariable( RSStateController.TEX_ID, -1.0f );
			}
			
			t.clear();
			// clear() runs first, but remove still finds t by reference, so the order is safe.
			textures.remove( t );
		}
	}
	
	/*
	 * If the given texture name exists, return its reference.
	 * Return null otherwise.
	 */
	public static final Texture exists( int name )
	{
		Texture rt = null;
		
		int iterMax = textures.size();
		for( int i = 0; i < iterMax; i++ ) {
			Texture t = textures.get( i );
			if( t.getName() == name ) {
				rt = t;
				break;
			}
		}
		
		return rt;
	}
	
	/**
	 * Free textures that are not currently set to be
	 * rendered in the scene graph.
	 * 
	 * @param	ctx		Activity context used to free textures.
	 * @return	Number of textures freed.
	 */
	public static final int freeUnusedTextures( Context ctx )
	{
		int endFor = 0;
		endFor = textures.size();
		int cleared = 0;
		
		// On removal, the index and bound step back one so the element that shifted into slot i is
		// checked next.
		for( int i = 0; i < endFor; i++ ) {
			Texture t = textures.get( i );
			if( !TextureManager.isTextureInUse( SceneGraph.root, t, ctx ) ) {
				TextureManager.deleteTexture( t );
				cleared += 1;
				endFor -= 1;
				i -= 1;
			}
		}
		
		return cleared;
	}
	
	/**
	 * Get a reference to a clone of a list of <code>Texture</code>s in use.
	 * 
	 * @return	Reference to list of <code>Texture</code>s.
	 */
	@SuppressWarnings("unchecked")
	public static final ArrayList<Texture> getTextures()
	{
		// This is a shallow copy: list changes do not affect the manager, but the Texture objects
		// are shared.
		return ( ArrayList<Texture> ) textures.clone();
	}
	
	/*
	 * Initialize all resources used in this class.
	 */
	public static final void init()
	{
		textures = new ArrayList<Texture>();
		// The timer is created with a 30000 ms interval; calling init again replaces the list and
		// leaks every existing texture id.
		timer = TimerManager.createTimer( "[Sys]TexPriorityTimer", 30000L );
		sBitmapOptions = new BitmapFactory.Options();
	}
	
	/*
	 * Determine if the given texture is assigned to be rendered in 
	 * the scene graph by checking the attached texture render state
	 * references of all scene graph nodes.
	 */
	private static final boolean isTextureInUse( Node root, Texture t, Context ctx )
	{
		//// get the texture state from the node
		TextureState textureState = ( TextureState ) root.getRenderState( Node.TEXTURE_STATE );
		// Matching is by reference; render state 6 is the node's TextureState.
		if( textureState != null ) {
			ArrayList<Texture> texs = textureState.getTextures();
			int numTextures = texs.size();
			
			//// check all textures used by the render state
			for( int i = 0; i < numTextures; i++ ) {
				if( t == texs.get( i ) ) {
					return true;
				}
			}
		}
		
		//// loop through all children and check if they are using the given texture
		ArrayList<Node> children = root.getChildren();
		int numChildren = children.size();
		for( int i = 0; i < numChildren; i++ ) {
			boolean inUse = TextureManager.isTextureInUse( children.get( i ), t, ctx );
			if( inUse ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Regenerate texture OpenGL ids and properties.  Recreate
	 * texture filters, bind image data to the new textures.
	 */
	public static final void regenTextures()
	{
		int textureCount = textures.size();
		// Fresh ids are needed because the old ones no longer belong to the current context. Each
		// texture relies on its bitmap still being alive for the upload below.
		int textureIds[] = new int[textureCount];
				
		SceneGraph.mGL.glGenTextures( textureCount, textureIds, 0 );
		for( int i = 0; i < textureCount; i++ ) {
			Texture t = textures.get( i );
			t.setId( textureIds[i] );
			
			// applyTextureProperties binds the new id, so texImage2D on the next line uploads into
			// that texture.
			t.applyTextureProperties( SceneGraph.mGL );
			
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, t.getBitmap(), 0 );
		}
	}
	
	public static final void update()
	{
	}
}
