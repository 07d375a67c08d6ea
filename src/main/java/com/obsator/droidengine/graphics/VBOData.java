package com.obsator.droidengine.graphics;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Class used to store and reorganize the data used when creating, deleting, changing, and regenerating 
 * Vertex Buffer Objects.
 *
 */
public class VBOData
{
	/**
	 * Vertex Buffer Object id.  If this number is -1 or less it is assumed
	 * the VBOData object is not in use.
	 */
	public int id;
	
	/**
	 * Data in this VBOData object.  If this
	 * reference is null it is assumed this object
	 * represents an OpenGL index buffer.
	 */
	public FloatBuffer floatBuffer;
	
	/**
	 * Data in this VBOData object. If this
	 * reference is null it is assumed this object
	 * represents an OpenGL data buffer.
	 */
	public ShortBuffer shortBuffer;
	
	/**
	 * Public constructor that sets the id to -1 and references to null.
	 */
	public VBOData()
	{
		// An id of -1 marks this object as unused; clearVBO restores the same state.
		this.id = -1;
		this.floatBuffer = null;
		this.shortBuffer = null;
	}
	
	/*
	 * Constructor to store a reference to id and set the referenced
	 * buffer.  Sets the ShortBuffer reference to null.
	 */
	protected VBOData( int id, FloatBuffer buffer )
	{
		this.id = id;
		// Only one of the two buffers is set at a time, and which one is non-null decides whether
		// this is vertex data or index data.
		this.floatBuffer = buffer;
		this.shortBuffer = null;
	}
	
	/*
	 * Constructor to store a reference to id and set the referenced
	 * buffer.  Sets FloatBuffer reference to null.
	 */
	protected VBOData( int id, ShortBuffer buffer )
	{
		this.id = id;
		this.floatBuffer = null;
		this.shortBuffer = buffer;
	}
	
	/*
	 * Reinitialize the id and buffer references.
	 */
	protected final void clearVBO()
	{
		this.id = -1;
		this.floatBuffer = null;
		this.shortBuffer = null;
	}
	
	/*
	 * Set the id and buffer references.  Sets FloatBuffer reference
	 * and sets ShortBuffer reference to null.
	 */
	protected final void setVBO( int id, FloatBuffer buffer )
	{
		this.id = id;
		this.floatBuffer = buffer;
		this.shortBuffer = null;
	}
	
	/*
	 * Set the id and buffer references.  Sets ShortBuffer reference
	 * and sets FloatBuffer reference to null.
	 */
	protected final void setVBO( int id, ShortBuffer buffer )
	{
		this.id = id;
		this.floatBuffer = null;
		this.shortBuffer = buffer;
	}
}
