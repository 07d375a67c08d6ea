/*
 * Keeps per-axis scale factors in the shared data array and turns them into a diagonal 4x4 matrix.
 */
package com.obsator.droidengine.graphics.transform;

public final class Scale extends Transformation {

	public Scale() {
	}

	public Scale(boolean self) {
		super(self);
	}

	public Scale(boolean self, float x, float y, float z) {
		super(self);
		setData(x, y, z);
	}

	/**
	 * The add methods sum factors rather than multiply them: a factor of 2 plus 0.5 gives 2.5.
	 */
	public final void addXScale(float x) {
		data[0] += x;
	}

	public final void addXYZScale(float x, float y, float z) {
		data[0] += x;
		data[1] += y;
		data[2] += z;
	}

	public final void addYScale(float y) {
		data[1] += y;
	}

	public final void addZScale(float z) {
		data[2] += z;
	}

	public final float[] getMatrixCMO() {
		// Column-major matrix with the three factors on the diagonal, in a new array each call.
		return new float[] { data[0], 0.0f, 0.0f, 0.0f, 0.0f, data[1], 0.0f, 0.0f, 0.0f, 0.0f, data[2], 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
	}

	public final float[] getScale() {
		// Returns the live array, so writes to it change this scale.
		return data;
	}

	public final float getXScale() {
		return data[0];
	}

	public final float getYScale() {
		return data[1];
	}

	public final float getZScale() {
		return data[2];
	}

	public final void setScale(float x, float y, float z) {
		data[0] = x;
		data[1] = y;
		data[2] = z;
	}

	public final void setXScale(float x) {
		data[0] = x;
	}

	public final void setYScale(float y) {
		data[1] = y;
	}

	public final void setZScale(float z) {
		data[2] = z;
	}
}
