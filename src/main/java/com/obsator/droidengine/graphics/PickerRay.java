package com.obsator.droidengine.graphics;

import android.opengl.Matrix;

/**
 * Maps a point of the screen (view pixels, origin at the top left) to world coordinates through
 * the camera's viewport and the inverse of its projection-modelview matrix. The point returned is
 * the one on the near clipping plane, so with the camera on the z axis looking at the origin, x
 * times the camera's z is the x on the plane z = 0 (for a near plane at distance 1).
 */
public final class PickerRay
{
	private static boolean enabled;
	private static float screenX, screenY;
	/** The last picked point: x, y, z. */
	private static float[] worldCoordinates;
	private static float[] inverse;
	private static float[] nearPoint;
	private static float[] ndcPoint;
	
	
	/**
	 * This must run before clear or getWorldCoordinates, which use the arrays made here.
	 */
	public static final void init()
	{
		enabled = false;
		screenX = 0f;
		screenY = 0f;
		worldCoordinates = new float[3];
		inverse = new float[16];
		nearPoint = new float[4];
		ndcPoint = new float[4];
	}
	
	
	/**
	 * Disables the picking and forgets the last point.
	 */
	public static final void clear()
	{
		enabled = false;
		screenX = 0f;
		screenY = 0f;
		worldCoordinates[0] = 0f;
		worldCoordinates[1] = 0f;
		worldCoordinates[2] = 0f;
	}
	
	
	/**
	 * While disabled, getWorldCoordinates keeps returning the last picked point.
	 * 
	 * @param enable true to pick the screen coordinates set.
	 */
	public static final void enable(boolean enable)
	{
		enabled = enable;
	}
	
	
	/**
	 * Sets the screen point to pick.
	 * 
	 * @param x x in view pixels, from the left.
	 * @param y y in view pixels, from the top.
	 */
	public static final void setScreenCoordinates(float x, float y)
	{
		screenX = x;
		screenY = y;
	}
	
	
	/**
	 * Gets the world point on the near plane under the screen point set.
	 * 
	 * @return x, y, z of the picked point; the same array is refilled by each call.
	 */
	public static final float[] getWorldCoordinates()
	{
		// invertM fails on a singular matrix. The last point is then returned unchanged.
		if(enabled && Matrix.invertM(inverse, 0, Camera.projection_modelview_Matrix, 0))
		{
			final int width = Camera.getWidth();
			final int height = Camera.getHeight();
			
			// GL's window y grows upwards, the view's downwards. Depth -1 is the near plane in
			// normalized device coordinates.
			ndcPoint[0] = 2f * (screenX - Camera.getXBorder()) / width - 1f;
			ndcPoint[1] = 2f * (height - screenY - Camera.getYBorder()) / height - 1f;
			ndcPoint[2] = -1f;
			ndcPoint[3] = 1f;
			
			Matrix.multiplyMV(nearPoint, 0, inverse, 0, ndcPoint, 0);
			
			// Dividing by w turns the homogeneous result into a point.
			worldCoordinates[0] = nearPoint[0] / nearPoint[3];
			worldCoordinates[1] = nearPoint[1] / nearPoint[3];
			worldCoordinates[2] = nearPoint[2] / nearPoint[3];
		}
		
		// The caller must copy these values to keep them past the next call.
		return worldCoordinates;
	}
}
