/*
 * Base for the transform types: three floats in data and a self flag that is stored and reported
 * but not read here.
 */
package com.obsator.droidengine.graphics.transform;

public class Transformation {

	public boolean self;
	protected float[] data;

	public Transformation() {
		self = false;
		data = new float[] { 0, 0, 0 };
	}

	public Transformation(boolean self) {
		this.self = self;
		data = new float[] { 0, 0, 0 };
	}

	public final void clearData() {
		data[0] = 0;
		data[1] = 0;
		data[2] = 0;
	}

	public final float[] getData() {
		// The array itself is returned, so callers share it.
		return data;
	}

	public final boolean isSelf() {
		return self;
	}

	public void setData(float v0, float v1, float v2) {
		data[0] = v0;
		data[1] = v1;
		data[2] = v2;
	}

	public final void setSelf(boolean self) {
		this.self = self;
	}
}
