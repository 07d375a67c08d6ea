/*
 * Keeps an X, Y, Z offset in the shared data array and builds a 4x4 translation matrix from it.
 */
package com.obsator.droidengine.graphics.transform;

public final class Translation extends Transformation {

	public Translation() {
	}

	public Translation(boolean self) {
		super(self);
	}

	public Translation(boolean self, float x, float y, float z) {
		super(self);
		setData(x, y, z);
	}

	/**
	 * Add methods accumulate offsets: an X of 2 plus 3 gives 5.
	 */
	public final void addXTranslation(float x) {
		data[0] += x;
	}

	public final void addXYZTranslation(float x, float y, float z) {
		data[0] += x;
		data[1] += y;
		data[2] += z;
	}

	public final void addYTranslation(float y) {
		data[1] += y;
	}

	public final void addZTranslation(float z) {
		data[2] += z;
	}

	public final float[] getMatrixCMO() {
		// Column-major layout puts the offset in elements 12 to 14, the last column, with identity
		// elsewhere, in a new array each call.
		return new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, data[0], data[1], data[2], 1.0f };
	}

	public final float[] getTranslation() {
		// Returns the live array rather than a copy.
		return data;
	}

	public final float getXTranslation() {
		return data[0];
	}

	public final float getYTranslation() {
		return data[1];
	}

	public final float getZTranslation() {
		return data[2];
	}

	public final void setTranslation(float x, float y, float z) {
		data[0] = x;
		data[1] = y;
		data[2] = z;
	}

	public final void setXTranslation(float x) {
		data[0] = x;
	}

	public final void setYTranslation(float y) {
		data[1] = y;
	}

	public final void setZTranslation(float z) {
		data[2] = z;
	}
}
