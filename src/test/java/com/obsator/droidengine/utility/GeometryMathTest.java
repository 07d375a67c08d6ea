package com.obsator.droidengine.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.transform.Quaternion;

import org.junit.Test;

/**
 * The math the bounds, the enemies' paths and the node rotations rest on.
 */
public class GeometryMathTest
{
	@Test
	public void solverGivesTheParabolaThroughThreePoints()
	{
		// As ParabolicInterval builds it: one row x^2, x, 1 per point, y = 2x^2 - 3x + 1.
		float[][] rows = { { 1, 1, 1 }, { 9, 3, 1 }, { 1, -1, 1 } };
		// At x = 3 the row 9, 3, 1 gives 2*9 - 3*3 + 1 = 10; the answer lists a, b, c in the order
		// of the row's columns.
		assertArrayEquals(new float[] { 2, -3, 1 }, LinearSystemSolver.resolve(3, rows, new float[] { 0, 10, 6 }), 1e-5f);
		// Rows that cannot give a solution of size 3 make resolve answer null instead of an array.
		assertNull(LinearSystemSolver.resolve(3, new float[2][2], new float[3]));
	}

	@Test
	public void vectorsNormalizeMeasureAnglesAndCross()
	{
		// As ElementType2 heads an enemy: the direction to the target against "down".
		Vector3D v = Vector3D.originVector(new float[] { 1, 2, 3 }, new float[] { 4, 6, 3 });
		// (4, 6, 3) - (1, 2, 3) = (3, 4, 0), of length 5.
		v.normalize();
		assertArrayEquals(new float[] { 0.6f, 0.8f, 0 }, v.getXYZ(), 1e-6f);
		// The cosine is the dot with the unit "down", -0.8, so the angle is in radians, about
		// 2.498.
		assertEquals(Math.acos(-0.8), v.computeAngle(new Vector3D(0, -1, 0)), 1e-6);

		// The result may be the vector itself; three points give their triangle's normal.
		Vector3D a = new Vector3D(Vector3D.X_UNITY_VECTOR);
		a.cross(a, new Vector3D(Vector3D.Y_UNITY_VECTOR));
		assertArrayEquals(new float[] { 0, 0, 1 }, a.getXYZ(), 0f);
		Vector3D n = new Vector3D(Vector3D.X_UNITY_VECTOR);
		// The three points lie in z = 5, so the normal is along z; its length 2 is twice the
		// triangle's area (base 1, height 2).
		new Vector3D(2, 1, 5).cross(n, new Vector3D(1, 1, 5), new Vector3D(1, 3, 5));
		assertArrayEquals(new float[] { 0, 0, 2 }, n.getXYZ(), 0f);
		// 1*4 + 2*5 + 3*6 = 32.
		assertEquals(32f, new Vector3D(1, 2, 3).dot(new Vector3D(4, 5, 6)), 0f);
	}

	@Test
	public void pointDistancesCountAllThreeAxes()
	{
		float[] p = { 1, 2, 3 }, q = { 3, 5, 9 };
		// The differences 2, 3, 6 give 4 + 9 + 36 = 49, whose root is 7.
		assertEquals(7f, Point3D.getDistanceFrom(p, q), 1e-6f);
		assertEquals(7f, Point3D.getDistanceFrom(p, 3, 5, 9), 1e-6f);
		assertEquals(49f, Point3D.getDistanceSquaredFrom(p, q), 1e-6f);
		assertEquals(7f, new Point3D(p).getDistanceFrom(new Point3D(q)), 1e-6f);
	}

	@Test
	public void quaternionAngleAxisAndMatrixTurnVectorsAlike()
	{
		// A node drawn with glRotatef(getAngleAxis) and one flattened with getMatrixCMO must agree.
		Quaternion q = new Quaternion(false, 30, 45, 60);
		float[] aa = q.getAngleAxis(), m = new float[16];
		Matrix.setRotateM(m, 0, aa[0], aa[1], aa[2], aa[3]);
		// Both are in the column-major layout that android.opengl.Matrix builds.
		assertArrayEquals(m, q.getMatrixCMO(), 1e-5f);

		// 30 then 60 degrees about z: a quarter turn, x goes to y.
		Quaternion z = new Quaternion(false, 0, 0, 30);
		z.addZRotation(60);
		// The angle in degrees comes first, then the axis.
		assertArrayEquals(new float[] { 90, 0, 0, 1 }, z.getAngleAxis(), 1e-4f);
		float[] x = { 1, 0, 0, 1 };
		Matrix.multiplyMV(x, 0, z.getMatrixCMO(), 0, x, 0);
		assertArrayEquals(new float[] { 0, 1, 0, 1 }, x, 1e-6f);

		// One axis set after another keeps both, as the Euler angles do.
		Quaternion xy = new Quaternion(false, 0, 0, 0);
		xy.setYRotation(45);
		xy.setXRotation(30);
		// Setting y to 45 and then x to 30 matches the constructor given x 30, y 45, z 0.
		assertArrayEquals(new Quaternion(false, 30, 45, 0).getQuaternion(), xy.getQuaternion(), 1e-6f);
	}
}
