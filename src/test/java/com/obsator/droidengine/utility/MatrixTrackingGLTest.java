package com.obsator.droidengine.utility;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

import standin.DeviceGL;

public class MatrixTrackingGLTest
{
	@Test
	public void trackedStacksMatchTheMatricesBuiltWithMatrix()
	{
		MatrixTrackingGL gl = new MatrixTrackingGL(DeviceGL.create());
		MatrixGrabber mg = new MatrixGrabber();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-1, 1, -0.6f, 0.6f, 1, 100);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(1, 2, 3);
		// The push saves the translation alone, so the pop further down must bring back exactly t.
		gl.glPushMatrix();
		gl.glRotatef(30, 0, 0, 1);
		gl.glScalef(2, 2, 2);

		float[] t = new float[16], r = new float[16], s = new float[16], tr = new float[16], trs = new float[16];
		Matrix.setIdentityM(t, 0);
		Matrix.translateM(t, 0, 1, 2, 3);
		Matrix.setRotateM(r, 0, 30, 0, 0, 1);
		Matrix.setIdentityM(s, 0);
		Matrix.scaleM(s, 0, 2, 2, 2);
		// GL multiplies each new call on the right, so trs = t * r * s: a vertex is scaled first,
		// then rotated, then translated.
		Matrix.multiplyMM(tr, 0, t, 0, r, 0);
		Matrix.multiplyMM(trs, 0, tr, 0, s, 0);
		mg.getCurrentModelView(gl);
		assertArrayEquals(trs, mg.mModelView, 1e-5f);

		gl.glPopMatrix();
		mg.getCurrentModelView(gl);
		assertArrayEquals(t, mg.mModelView, 1e-5f);

		// The model-view calls came after the mode switch, so the projection still holds only the
		// frustum.
		float[] frustum = new float[16];
		Matrix.frustumM(frustum, 0, -1, 1, -0.6f, 0.6f, 1, 100);
		mg.getCurrentProjection(gl);
		assertArrayEquals(frustum, mg.mProjection, 1e-5f);
	}
}
