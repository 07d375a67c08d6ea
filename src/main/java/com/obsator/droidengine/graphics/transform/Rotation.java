/*
 * Holds X, Y and Z rotation angles in the shared data array and runs every add and set through a
 * check that resets any angle at or above 360 to 0. The add and set methods are overridable so a
 * subclass can keep other state in step.
 */
package com.obsator.droidengine.graphics.transform;

public class Rotation extends Transformation {

	public Rotation() {
	}

	public Rotation(boolean self) {
		super(self);
	}

	public Rotation(boolean self, float x, float y, float z) {
		super(self);
		setData(x, y, z);
	}

	/**
	 * Each angle is reset to 0 rather than reduced: 350 plus 20 gives 370, which becomes 0, not
	 * 10. Negative angles pass unchanged.
	 */
	private final void checkAngles() {
		if (data[0] >= 360)
			data[0] = 0;
		if (data[1] >= 360)
			data[1] = 0;
		if (data[2] >= 360)
			data[2] = 0;
	}

	public void addXRotation(float x) {
		data[0] += x;
		checkAngles();
	}

	public void addXYZRotation(float x, float y, float z) {
		data[0] += x;
		data[1] += y;
		data[2] += z;
		checkAngles();
	}

	public void addYRotation(float y) {
		data[1] += y;
		checkAngles();
	}

	public void addZRotation(float z) {
		data[2] += z;
		checkAngles();
	}

	public final float[] getRotation() {
		return data;
	}

	public final float getXRotation() {
		return data[0];
	}

	public final float getYRotation() {
		return data[1];
	}

	public final float getZRotation() {
		return data[2];
	}

	public final void setData(float x, float y, float z) {
		super.setData(x, y, z);
		checkAngles();
	}

	public void setRotation(float x, float y, float z) {
		data[0] = x;
		data[1] = y;
		data[2] = z;
		checkAngles();
	}

	public void setXRotation(float x) {
		data[0] = x;
		checkAngles();
	}

	public void setYRotation(float y) {
		data[1] = y;
		checkAngles();
	}

	public void setZRotation(float z) {
		data[2] = z;
		checkAngles();
	}
}
