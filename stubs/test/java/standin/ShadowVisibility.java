/*
 * Stand-in for the device's native android.opengl.Visibility.frustumCullSpheres (a Robolectric
 * shadow: without it the native answers 0 and every node is culled). It does the real test:
 * a sphere is visible unless it lies wholly outside one of the six planes of the frustum that
 * the column-major model-view-projection matrix gives.
 */
package standin;

import android.opengl.Visibility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Visibility.class)
public class ShadowVisibility
{
	@Implementation
	protected static int frustumCullSpheres(float[] mvp, int mvpOffset, float[] spheres, int spheresOffset,
			int spheresCount, int[] results, int resultsOffset, int resultsCapacity)
	{
		float[][] planes = new float[6][4];
		for(int p = 0; p < 6; p++)
		{
			int row = p / 2;
			float sign = p % 2 == 0 ? 1f : -1f;
			float length = 0f;
			for(int c = 0; c < 4; c++)
			{
				planes[p][c] = mvp[mvpOffset + c * 4 + 3] + sign * mvp[mvpOffset + c * 4 + row];
				if(c < 3)
					length += planes[p][c] * planes[p][c];
			}
			length = (float) Math.sqrt(length);
			for(int c = 0; c < 4; c++)
				planes[p][c] /= length;
		}
		int visible = 0;
		for(int s = 0; s < spheresCount; s++)
		{
			int at = spheresOffset + s * 4;
			boolean inside = true;
			for(float[] plane : planes)
				if(plane[0] * spheres[at] + plane[1] * spheres[at + 1] + plane[2] * spheres[at + 2] + plane[3] < -spheres[at + 3])
				{
					inside = false;
					break;
				}
			if(inside)
			{
				if(visible < resultsCapacity)
					results[resultsOffset + visible] = s;
				visible++;
			}
		}
		return visible;
	}
}
