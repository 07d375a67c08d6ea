package com.obsator.droidengine.utility;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the current modelview and projection matrices back from a {@link MatrixTrackingGL}.
 */
public final class MatrixGrabber
{
	/** The modelview matrix read by the last getCurrentModelView (16 floats, column-major). */
	public float[] mModelView;
	/** The projection matrix read by the last getCurrentProjection (16 floats, column-major). */
	public float[] mProjection;
	
	
	public MatrixGrabber()
	{
		mModelView = new float[16];
		mProjection = new float[16];
	}
	
	
	/**
	 * Copies the top of the modelview stack into mModelView. The matrix mode is left at
	 * GL_MODELVIEW.
	 * 
	 * @param gl a {@link MatrixTrackingGL}.
	 */
	public final void getCurrentModelView(GL10 gl)
	{
		getMatrix(gl, GL10.GL_MODELVIEW, mModelView);
	}
	
	
	/**
	 * Copies the top of the projection stack into mProjection. The matrix mode is left at
	 * GL_PROJECTION.
	 * 
	 * @param gl a {@link MatrixTrackingGL}.
	 */
	public final void getCurrentProjection(GL10 gl)
	{
		getMatrix(gl, GL10.GL_PROJECTION, mProjection);
	}
	
	
	/** The arrays are filled in place, so references kept to them (as Camera does) stay current. */
	private final void getMatrix(GL10 gl, int mode, float[] m)
	{
		// Throws ClassCastException when gl is not a MatrixTrackingGL, since only that class keeps
		// the matrix stacks on the CPU.
		MatrixTrackingGL mtGL = (MatrixTrackingGL) gl;
		// This also switches the matrix mode of the wrapped GL, and the mode stays changed after
		// the call returns.
		mtGL.glMatrixMode(mode);
		mtGL.getMatrix(m, 0);
	}
}
