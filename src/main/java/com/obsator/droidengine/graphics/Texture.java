package com.obsator.droidengine.graphics;

import android.graphics.Bitmap;

import com.obsator.droidengine.graphics.renderstate.TextureState;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Contains the OpenGL texture object reference ID, its name, priority, 
 * bitmap, and texture properties used for wrapping and filtering.
 * 
 * Wrap values: 0 clamps to edge, 1 repeats.
 * Filter values: 2 nearest, 3 linear, 4 (minification only) linear mipmap linear.
 */
public final class Texture
{
	private Bitmap bitmap;
	private int height;
	private int id;
	private int magFilter;
	private int minFilter;
	private int name;
	private int priority;
	private int width;
	private int wrapS;
	private int wrapT;
	
	/*
	 * Constructor for Texture
	 */
	protected Texture( GL10 gl, int id, int name, Bitmap b )
	{
		// The texture must already be bound by the caller, since every glTexParameterf below acts
		// on whatever texture is currently bound to GL_TEXTURE_2D.
		this.id = id;
		this.name = name;
		priority = 0;
		bitmap = b;
		// Width and height are read once here; a null bitmap throws before any GL state is
		// touched.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		// Defaults are clamp to edge on both axes and nearest for both filters, matching the
		// parameters set just below.
		wrapT = TextureState.WR_CLAMP;
		wrapS = TextureState.WR_CLAMP;
		magFilter = TextureState.FT_POINT;
		minFilter = TextureState.FT_POINT;
		
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST );
		
		// Mipmap generation is requested only when the context is a GL11; on a plain GL10 context,
		// a min filter of 4 samples mipmaps that were never built.
		if( gl instanceof GL11 ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE );
		}
	}
	
	/* 
	 * Constructor for Texture
	 */
	protected Texture( GL10 gl, int id, int name, Bitmap b, int wS, int wT, int minF, int magF )
	{
		this.id = id;
		this.name = name;
		priority = 0;
		bitmap = b;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
		// Both wrap values must be valid together; if either one is out of range, both axes fall
		// back to clamp to edge, unlike setWrapping, which keeps each valid axis.
		if( ( wS == TextureState.WR_CLAMP || wS == TextureState.WR_REPEAT ) && ( wT == TextureState.WR_CLAMP || wT == TextureState.WR_REPEAT ) ) {
			wrapS = wS;
			wrapT = wT;
		}
		else {
			wrapT = TextureState.WR_CLAMP;
			wrapS = TextureState.WR_CLAMP;
		}
		
		// The filters are checked as a pair: one bad value resets both to nearest. The mag filter
		// accepts only 2 or 3, because 4 is a minification-only mode.
		if( ( minF == TextureState.FT_POINT || minF == TextureState.FT_BILINEAR || minF == TextureState.FT_TRILINEAR ) &&
			( magF == TextureState.FT_POINT || magF == TextureState.FT_BILINEAR ) ) {
			minFilter = minF;
			magFilter = magF;
		}
		else {
			magFilter = TextureState.FT_POINT;
			minFilter = TextureState.FT_POINT;
		}
		
		if( wrapS == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		}
		
		if( wrapT == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		}
		
		// Any minFilter other than 2 or 3 reaches the last branch, so only the range check above
		// stops invalid values from becoming linear mipmap linear.
		if( minFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		}
		else if( minFilter == TextureState.FT_BILINEAR ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR );
		}

		if( magFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		}
		
		// GL_GENERATE_MIPMAP must be set before the image is uploaded to take effect, so the
		// caller uploads pixels after this constructor runs.
		if( gl instanceof GL11 ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE );
		}
	}
	
	/*
	 * Bind this texture and apply the texture properties.
	 */
	protected final void applyTextureProperties( GL10 gl )
	{
		// The bind must come first so the parameters land on this texture. Recording the id under
		// state variable 31 keeps the render state cache in step with the real binding.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, id );
		RSStateController.setVariable( RSStateController.TEX_ID, id );
		if( wrapS == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		}
		
		if( wrapT == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		}
		
		if( minFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		}
		else if( minFilter == TextureState.FT_BILINEAR ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR );
		}

		if( magFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		}
		
		// This runs before regenTextures uploads the bitmap, so mipmaps are generated from the new
		// upload.
		if( gl instanceof GL11 ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE );
		}
	}
	
	/*
	 * Clear the texture object.
	 */
	protected final void clear()
	{
		// The GL object is not deleted here; callers delete the id first, then call this.
		// Afterwards getBitmap returns null and any further bind uses id -1.
		name = -1;
		id = -1;
		priority = -1;
		width = -1;
		height = -1;
		// The recycled bitmap cannot be uploaded again, so a cleared texture must not be passed to
		// regenTextures.
		bitmap.recycle();
		bitmap = null;
	}
	
	/**
	 * Decrease this texture's priority by the given amount.
	 * 
	 * @param	decrement	Value to decrease by.
	 */
	public final void decreasePriority( int decrement )
	{
		// A priority already at 0 is left unchanged, even for a negative decrement. Otherwise the
		// result is clamped to 0..1000; for example, 50 minus 80 gives 0.
		if( priority != 0 ) {
			priority -= decrement;
			if( priority > 1000 ) {
				priority = 1000;
			}
			else if( priority < 0 ) {
				priority = 0;
			}
		}
	}
	
	/**
	 * Get a <code>Bitmap</code> representing the image used to create this texture.  
	 * Returns null after the texture has been cleared.
	 * 
	 * @return	<code>Bitmap</code> used to create texture.
	 */
	public final Bitmap getBitmap()
	{
		return bitmap;
	}
	
	/**
	 * Get the height of this texture.
	 * 
	 * @return	Texture height.
	 */
	public final int getHeight()
	{
		return height;
	}
	
	/**
	 * Get the OpenGL id of this texture.
	 * 
	 * @return	Texture OpenGL id.
	 */
	public final int getId()
	{
		return id;
	}
	
	/**
	 * Get the magnification filter property of this texture.
	 * Equal to 2 (nearest) or 3 (linear).
	 * 
	 * @return	Value representing texture magnification filter.
	 */
	public final int getMagFilter()
	{
		return magFilter;
	}
	
	/**
	 * Get the minification filter property of this texture.
	 * Equal to 2 (nearest), 3 (linear), or 4 (linear mipmap linear).
	 * 
	 * @return	Value representing texture minification filter.
	 */
	public final int getMinFilter()
	{
		return minFilter;
	}
	
	/**
	 * Get the name of this texture.  This is the
	 * raw resource id the texture was loaded from.
	 * 
	 * @return	Name of texture.
	 */
	public final int getName()
	{
		return name;
	}
	
	/**
	 * Get the priority of this texture.
	 * 
	 * @return	Texture priority.
	 */
	public final int getPriority()
	{
		return priority;
	}
	
	/**
	 * Get the width of this texture.
	 * 
	 * @return	Texture width.
	 */
	public final int getWidth()
	{
		return width;
	}
	
	/**
	 * Get the S wrap property of this texture.
	 * Equal to 0 (clamp to edge) or 1 (repeat).
	 * 
	 * @return	Value representing texture S wrap.
	 */
	public final int getWrapS()
	{
		return wrapS;
	}
	
	/**
	 * Get the T wrap property of this texture.
	 * Equal to 0 (clamp to edge) or 1 (repeat).
	 * 
	 * @return	Value representing texture T wrap.
	 */
	public final int getWrapT()
	{
		return wrapT;
	}
	
	/**
	 * Increment this texture's priority by the given amount.
	 * 
	 * @param	increment	Value to increment by.
	 */
	public final void increasePriority( int increment )
	{
		// A priority already at 1000 is left unchanged, even for a negative increment. Otherwise
		// the result is clamped to 0..1000; for example, 990 plus 30 gives 1000.
		if( priority != 1000 ) {
			priority += increment;
			if( priority > 1000 ) {
				priority = 1000;
			}
			else if( priority < 0 ) {
				priority = 0;
			}
		}
	}
	
	/*
	 * Set the texture's magnification and minification filters.
	 */
	protected final void setFiltering( GL10 gl, int minF, int magF )
	{
		// Each filter is validated on its own, so a bad value leaves only that filter unchanged.
		if( minF == TextureState.FT_POINT || minF == TextureState.FT_BILINEAR || minF == TextureState.FT_TRILINEAR ) {
			minFilter = minF;
		}
		if( magF == TextureState.FT_POINT || magF == TextureState.FT_BILINEAR ) {
			magFilter = magF;
		}
		
		// The texture is bound before its parameters change, and this binding stays in effect
		// after the call returns.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, id );
		RSStateController.setVariable( RSStateController.TEX_ID, id );
		if( minFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		}
		else if( minFilter == TextureState.FT_BILINEAR ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR );
		}

		if( magFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		}
	}
	
	/**
	 * Set the OpenGL id of this texture.
	 * 
	 * @param	id	OpenGL id.
	 */
	public final void setId( int id )
	{
		this.id = id;
	}
	
	/**
	 * Set the name of this texture.  Usually this
	 * is a raw resource id.
	 * 
	 * @param	name	Texture name.
	 */
	public final void setName( int name )
	{
		this.name = name;
	}
	
	/**
	 * Set the priority of this texture, clamped to the range 0 to 1000.
	 * 
	 * @param	priority	Texture priority.
	 */
	public final void setPriority( int priority )
	{
		this.priority = priority;
		if( this.priority > 1000 ) {
			this.priority = 1000;
		}
		else if( this.priority < 0 ) {
			this.priority = 0;
		}
	}
	
	/*
	 * Set the texture properties.  Parameters outside the supported values
	 * are ignored and the current setting is kept.
	 * 
	 * wS: 0 (clamp to edge), 1 (repeat)
	 * wT: 0 (clamp to edge), 1 (repeat)
	 * minF: 2 (nearest), 3 (linear), 4 (linear mipmap linear)
	 * magF: 2 (nearest), 3 (linear)
	 */
	protected final void setTextureProperties( GL10 gl, int wS, int wT, int minF, int magF )
	{
		// Each value is checked separately, so an invalid one keeps its current setting while the
		// others still apply. This differs from the full constructor, which resets the pair.
		if( wS == TextureState.WR_CLAMP || wS == TextureState.WR_REPEAT ) {
			wrapS = wS;
		}
		if( wT == TextureState.WR_CLAMP || wT == TextureState.WR_REPEAT ) {
			wrapT = wT;
		}
		if( minF == TextureState.FT_POINT || minF == TextureState.FT_BILINEAR || minF == TextureState.FT_TRILINEAR ) {
			minFilter = minF;
		}
		if( magF == TextureState.FT_POINT || magF == TextureState.FT_BILINEAR ) {
			magFilter = magF;
		}
		
		// All four parameters are reissued even when unchanged, so GL always matches the stored
		// fields.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, id );
		RSStateController.setVariable( RSStateController.TEX_ID, id );
		if( wrapS == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		}
		
		if( wrapT == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		}
		
		if( minFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		}
		else if( minFilter == TextureState.FT_BILINEAR ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR );
		}

		if( magFilter == TextureState.FT_POINT ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		}
	}
	
	/*
	 * Set the texture's wrapping mode.
	 */
	protected final void setWrapping( GL10 gl, int wS, int wT )
	{
		// Each axis is validated independently; an out-of-range value keeps that axis's current
		// mode.
		if( wS == TextureState.WR_CLAMP || wS == TextureState.WR_REPEAT ) {
			wrapS = wS;
		}
		if( wT == TextureState.WR_CLAMP || wT == TextureState.WR_REPEAT ) {
			wrapT = wT;
		}
		
		gl.glBindTexture( GL10.GL_TEXTURE_2D, id );
		RSStateController.setVariable( RSStateController.TEX_ID, id );
		if( wrapS == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		}
		
		if( wrapT == TextureState.WR_CLAMP ) {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
		}
		else {
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		}
	}
}
