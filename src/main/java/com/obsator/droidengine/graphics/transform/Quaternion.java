/*
 * Keeps a rotation both as the inherited Euler angles in degrees and as a unit quaternion, and
 * derives an angle-axis form and 4x4 matrices from the quaternion. Each add call updates the
 * angles through the parent, then multiplies the quaternion by the increment's quaternion. Each
 * set call rebuilds the quaternion from the angles. One four-float buffer is shared by the Euler
 * conversion, the angle-axis conversion and getAngleAxis, so an array taken from any of them is
 * overwritten by the next.
 */
package com.obsator.droidengine.graphics.transform;

import android.util.FloatMath;

public final class Quaternion extends Rotation {

	/**
	 * Cached angle-axis form with the angle in degrees, refreshed only when getAngleAxis sees the
	 * dirty flag.
	 */
	private float angle, ax, ay, az;
	/**
	 * Dirty flag set by every mutator so the next getAngleAxis call recomputes the cached angle
	 * and axis.
	 */
	private boolean compute;
	private float qx, qy, qz, qw;
	private float[] tmp = { 0, 0, 0, 0 };

	public Quaternion(boolean self, float x, float y, float z) {
		super(self, x, y, z);
		setIdentityQuaternion();
		angle = 0;
		this.ax = 1;
		this.ay = 1;
		this.az = 1;
		// Built from the raw arguments, with x as bank, y as heading and z as attitude.
		fromEulerToQuaternion(x, y, z);
	}

	private final void fromEulerToQuaternion(float x, float y, float z) {
		float heading, attitude, bank;
		float sinHeading, sinAttitude, sinBank;
		float cosHeading, cosAttitude, cosBank;
		// Degrees become radians and are halved, as a quaternion holds half the rotation angle.
		// Example: x = 90, y = z = 0 gives bank = pi/4, so qx = qw ≈ 0.7071 and qy = qz = 0.
		heading = (float) ((y / 180.0f) * Math.PI) / 2.0f;
		attitude = (float) ((z / 180.0f) * Math.PI) / 2.0f;
		bank = (float) ((x / 180.0f) * Math.PI) / 2.0f;
		sinHeading = FloatMath.sin(heading);
		sinAttitude = FloatMath.sin(attitude);
		sinBank = FloatMath.sin(bank);
		cosHeading = FloatMath.cos(heading);
		cosAttitude = FloatMath.cos(attitude);
		cosBank = FloatMath.cos(bank);
		qx = sinBank * cosHeading * cosAttitude - cosBank * sinHeading * sinAttitude;
		qy = cosBank * sinHeading * cosAttitude + sinBank * cosHeading * sinAttitude;
		qz = cosBank * cosHeading * sinAttitude - sinBank * sinHeading * cosAttitude;
		qw = cosHeading * cosBank * cosAttitude + sinBank * sinHeading * sinAttitude;
		normalize();
	}

	// Same conversion, but the result goes into the shared tmp buffer
	private final float[] fromEulerToQuaternion2(float x, float y, float z) {
		float heading, attitude, bank;
		float sinHeading, sinAttitude, sinBank;
		float cosHeading, cosAttitude, cosBank;
		heading = (float) ((y / 180.0f) * Math.PI) / 2.0f;
		attitude = (float) ((z / 180.0f) * Math.PI) / 2.0f;
		bank = (float) ((x / 180.0f) * Math.PI) / 2.0f;
		sinHeading = FloatMath.sin(heading);
		sinAttitude = FloatMath.sin(attitude);
		sinBank = FloatMath.sin(bank);
		cosHeading = FloatMath.cos(heading);
		cosAttitude = FloatMath.cos(attitude);
		cosBank = FloatMath.cos(bank);
		// Not normalized here; multiply normalizes the product instead.
		tmp[0] = sinBank * cosHeading * cosAttitude - cosBank * sinHeading * sinAttitude;
		tmp[1] = cosBank * sinHeading * cosAttitude + sinBank * cosHeading * sinAttitude;
		tmp[2] = cosBank * cosHeading * sinAttitude - sinBank * sinHeading * cosAttitude;
		tmp[3] = cosHeading * cosBank * cosAttitude + sinBank * sinHeading * sinAttitude;
		return tmp;
	}

	private final float[] fromQuaternionToAngleAxis() {
		float mag;
		// Magnitude of the vector part; zero means no rotation, so a default axis of (1, 1, 1) and
		// angle 0 are used instead of dividing by zero.
		mag = FloatMath.sqrt(qx * qx + qy * qy + qz * qz);
		if (mag == 0) {
			ax = 1;
			ay = 1;
			az = 1;
			angle = 0;
		} else {
			ax = qx / mag;
			ay = qy / mag;
			az = qz / mag;
			// Angle in degrees from the scalar part: qw ≈ 0.7071 gives acos of 45 degrees, so
			// angle = 90.
			angle = (float) (2 * Math.acos(qw) * 180.0 / Math.PI);
		}
		tmp[0] = angle;
		tmp[1] = ax;
		tmp[2] = ay;
		tmp[3] = az;
		return tmp;
	}

	// Hamilton product of this quaternion with the given one
	private final void multiply(float qx, float qy, float qz, float qw) {
		// Temporaries are needed because each new component reads all four old ones; the fields
		// form the left operand.
		float qtx, qty, qtz, qtw;
		qtx = this.qw * qx + this.qx * qw + this.qy * qz - this.qz * qy;
		qty = this.qw * qy + this.qy * qw + this.qz * qx - this.qx * qz;
		qtz = this.qw * qz + this.qz * qw + this.qx * qy - this.qy * qx;
		qtw = this.qw * qw - this.qx * qx - this.qy * qy - this.qz * qz;
		this.qx = qtx;
		this.qy = qty;
		this.qz = qtz;
		this.qw = qtw;
		normalize();
	}

	private final static float norm(float x, float y, float z, float w) {
		return FloatMath.sqrt(x * x + y * y + z * z + w * w);
	}

	private final void normalize() {
		float mag;
		mag = norm(qx, qy, qz, qw);
		// A zero quaternion is left unchanged instead of dividing by zero.
		if (mag != 0.0f) {
			qx /= mag;
			qy /= mag;
			qz /= mag;
			qw /= mag;
		}
	}

	public final void addXRotation(float x) {
		super.addXRotation(x);
		compute = true;
		// The increment goes on the right of the current quaternion, so the result depends on the
		// order of calls, unlike the summed angles in the parent.
		float[] q = fromEulerToQuaternion2(x, 0, 0);
		multiply(q[0], q[1], q[2], q[3]);
	}

	public final void addXYZRotation(float x, float y, float z) {
		super.addXYZRotation(x, y, z);
		compute = true;
		float[] q = fromEulerToQuaternion2(x, y, z);
		multiply(q[0], q[1], q[2], q[3]);
	}

	public final void addYRotation(float y) {
		super.addYRotation(y);
		compute = true;
		float[] q = fromEulerToQuaternion2(0, y, 0);
		multiply(q[0], q[1], q[2], q[3]);
	}

	public final void addZRotation(float z) {
		super.addZRotation(z);
		compute = true;
		float[] q = fromEulerToQuaternion2(0, 0, z);
		multiply(q[0], q[1], q[2], q[3]);
	}

	public final float[] getAngleAxis() {
		// Clearing the flag first lets later calls reuse the cached values until a mutator sets it
		// again.
		if (compute) {
			compute = false;
			return fromQuaternionToAngleAxis();
		}
		tmp[0] = angle;
		tmp[1] = ax;
		tmp[2] = ay;
		tmp[3] = az;
		return tmp;
	}

	public final float[] getMatrixCMO() {
		// Column-major 4x4 matrix in a new array each call; a pure rotation only while the
		// quaternion has unit length.
		return new float[] { 1.0f - 2.0f * qy * qy - 2.0f * qz * qz, 2.0f * qx * qy + 2.0f * qw * qz, 2.0f * qx * qz - 2.0f * qw * qy, 0.0f, 2.0f * qx * qy - 2.0f * qw * qz, 1.0f - 2.0f * qx * qx - 2.0f * qz * qz, 2.0f * qy * qz + 2.0f * qw * qx, 0.0f, 2.0f * qx * qz + 2.0f * qw * qy, 2.0f * qy * qz - 2.0f * qw * qx, 1.0f - 2.0f * qx * qx - 2.0f * qy * qy, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
	}

	public final float[] getMatrixRMO() {
		// Transpose of getMatrixCMO, laid out row by row.
		return new float[] { 1.0f - 2.0f * qy * qy - 2.0f * qz * qz, 2.0f * qx * qy - 2.0f * qw * qz, 2.0f * qx * qz + 2.0f * qw * qy, 0.0f, 2.0f * qx * qy + 2.0f * qw * qz, 1.0f - 2.0f * qx * qx - 2.0f * qz * qz, 2.0f * qy * qz - 2.0f * qw * qx, 0.0f, 2.0f * qx * qz - 2.0f * qw * qy, 2.0f * qy * qz + 2.0f * qw * qx, 1.0f - 2.0f * qx * qx - 2.0f * qy * qy, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f };
	}

	public final float[] getQuaternion() {
		return new float[] { qx, qy, qz, qw };
	}

	public final void setIdentityQuaternion() {
		qx = 0;
		qz = 0;
		qy = 0;
		qw = 1;
		compute = true;
	}

	public final void setQuaternion(float qx, float qy, float qz, float qw) {
		// Stored as given, without normalizing; the parent's Euler angles are left as they are.
		this.qx = qx;
		this.qy = qy;
		this.qz = qz;
		this.qw = qw;
		compute = true;
	}

	public final void setRotation(float x, float y, float z) {
		super.setRotation(x, y, z);
		compute = true;
		fromEulerToQuaternion(x, y, z);
	}

	public final void setXRotation(float x) {
		super.setXRotation(x);
		compute = true;
		// Rebuilt from all three stored angles after the parent has reset any angle at or above
		// 360.
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}

	public final void setYRotation(float y) {
		super.setYRotation(y);
		compute = true;
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}

	public final void setZRotation(float z) {
		super.setZRotation(z);
		compute = true;
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}
}
