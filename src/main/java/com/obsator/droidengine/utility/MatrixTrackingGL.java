package com.obsator.droidengine.utility;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A {@link GL10} and {@link GL11} that forwards every call to the GL it wraps (GL11 calls to the
 * wrapped GL as a GL11) and keeps the modelview, projection and texture matrix stacks on the CPU,
 * so that the current matrices can be read back with {@link #getMatrix(float[], int)}.
 */
public final class MatrixTrackingGL implements GL10, GL11
{
	private GL10 mgl;
	private GL11 mgl11;
	
	private int mMatrixMode;
	private MatrixStack mModelView;
	private MatrixStack mProjection;
	private MatrixStack mTexture;
	/** The stack selected by the current matrix mode. */
	private MatrixStack mCurrent;
	
	
	/**
	 * Wraps the GL of a surface; the three stacks start with the identity and the modelview mode,
	 * as a new GL context does.
	 * 
	 * @param gl the GL to forward the calls to.
	 */
	public MatrixTrackingGL(GL10 gl)
	{
		mgl = gl;
		if(gl instanceof GL11)
			mgl11 = (GL11) gl;
		
		mModelView = new MatrixStack();
		mProjection = new MatrixStack();
		mTexture = new MatrixStack();
		mCurrent = mModelView;
		mMatrixMode = GL10.GL_MODELVIEW;
	}
	
	
	/**
	 * Copies the top of the stack of the current matrix mode.
	 * 
	 * @param m the array that receives the 16 floats (column-major).
	 * @param offset where the matrix starts in m.
	 */
	public final void getMatrix(float[] m, int offset)
	{
		mCurrent.getMatrix(m, offset);
	}
	
	
	/**
	 * Gets the current matrix mode.
	 * 
	 * @return GL_MODELVIEW, GL_PROJECTION or GL_TEXTURE.
	 */
	public final int getMatrixMode()
	{
		return mMatrixMode;
	}
	
	
	// Matrix calls: forwarded and tracked.
	
	@Override
	public void glMatrixMode(int mode)
	{
		mgl.glMatrixMode(mode);
		
		// Other modes are errors in GL and leave the mode as it was.
		if(mode == GL10.GL_MODELVIEW)
			mCurrent = mModelView;
		else if(mode == GL10.GL_PROJECTION)
			mCurrent = mProjection;
		else if(mode == GL10.GL_TEXTURE)
			mCurrent = mTexture;
		else
			return;
		
		mMatrixMode = mode;
	}
	
	@Override
	public void glLoadIdentity()
	{
		mgl.glLoadIdentity();
		mCurrent.loadIdentity();
	}
	
	@Override
	public void glLoadMatrixf(float[] m, int offset)
	{
		mgl.glLoadMatrixf(m, offset);
		mCurrent.loadMatrix(m, offset);
	}
	
	@Override
	public void glLoadMatrixf(FloatBuffer m)
	{
		mgl.glLoadMatrixf(m);
		mCurrent.loadMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glLoadMatrixx(int[] m, int offset)
	{
		mgl.glLoadMatrixx(m, offset);
		mCurrent.loadMatrix(toFloats(m, offset), 0);
	}
	
	@Override
	public void glLoadMatrixx(IntBuffer m)
	{
		mgl.glLoadMatrixx(m);
		mCurrent.loadMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glMultMatrixf(float[] m, int offset)
	{
		mgl.glMultMatrixf(m, offset);
		mCurrent.multMatrix(m, offset);
	}
	
	@Override
	public void glMultMatrixf(FloatBuffer m)
	{
		mgl.glMultMatrixf(m);
		mCurrent.multMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glMultMatrixx(int[] m, int offset)
	{
		mgl.glMultMatrixx(m, offset);
		mCurrent.multMatrix(toFloats(m, offset), 0);
	}
	
	@Override
	public void glMultMatrixx(IntBuffer m)
	{
		mgl.glMultMatrixx(m);
		mCurrent.multMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glPushMatrix()
	{
		mgl.glPushMatrix();
		mCurrent.push();
	}
	
	@Override
	public void glPopMatrix()
	{
		mgl.glPopMatrix();
		mCurrent.pop();
	}
	
	@Override
	public void glTranslatef(float x, float y, float z)
	{
		mgl.glTranslatef(x, y, z);
		mCurrent.translate(x, y, z);
	}
	
	@Override
	public void glTranslatex(int x, int y, int z)
	{
		mgl.glTranslatex(x, y, z);
		mCurrent.translate(fixed(x), fixed(y), fixed(z));
	}
	
	@Override
	public void glRotatef(float angle, float x, float y, float z)
	{
		mgl.glRotatef(angle, x, y, z);
		mCurrent.rotate(angle, x, y, z);
	}
	
	@Override
	public void glRotatex(int angle, int x, int y, int z)
	{
		mgl.glRotatex(angle, x, y, z);
		mCurrent.rotate(fixed(angle), fixed(x), fixed(y), fixed(z));
	}
	
	@Override
	public void glScalef(float x, float y, float z)
	{
		mgl.glScalef(x, y, z);
		mCurrent.scale(x, y, z);
	}
	
	@Override
	public void glScalex(int x, int y, int z)
	{
		mgl.glScalex(x, y, z);
		mCurrent.scale(fixed(x), fixed(y), fixed(z));
	}
	
	@Override
	public void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar)
	{
		mgl.glFrustumf(left, right, bottom, top, zNear, zFar);
		mCurrent.frustum(left, right, bottom, top, zNear, zFar);
	}
	
	@Override
	public void glFrustumx(int left, int right, int bottom, int top, int zNear, int zFar)
	{
		mgl.glFrustumx(left, right, bottom, top, zNear, zFar);
		mCurrent.frustum(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar));
	}
	
	@Override
	public void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar)
	{
		mgl.glOrthof(left, right, bottom, top, zNear, zFar);
		mCurrent.ortho(left, right, bottom, top, zNear, zFar);
	}
	
	@Override
	public void glOrthox(int left, int right, int bottom, int top, int zNear, int zFar)
	{
		mgl.glOrthox(left, right, bottom, top, zNear, zFar);
		mCurrent.ortho(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar));
	}
	
	
	// Every other call is only forwarded.
	
	@Override
	public void glActiveTexture(int arg0)
	{
		mgl.glActiveTexture(arg0);
	}

	@Override
	public void glAlphaFunc(int arg0, float arg1)
	{
		mgl.glAlphaFunc(arg0, arg1);
	}

	@Override
	public void glAlphaFuncx(int arg0, int arg1)
	{
		mgl.glAlphaFuncx(arg0, arg1);
	}

	@Override
	public void glBindTexture(int arg0, int arg1)
	{
		mgl.glBindTexture(arg0, arg1);
	}

	@Override
	public void glBlendFunc(int arg0, int arg1)
	{
		mgl.glBlendFunc(arg0, arg1);
	}

	@Override
	public void glClear(int arg0)
	{
		mgl.glClear(arg0);
	}

	@Override
	public void glClearColor(float arg0, float arg1, float arg2, float arg3)
	{
		mgl.glClearColor(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glClearColorx(int arg0, int arg1, int arg2, int arg3)
	{
		mgl.glClearColorx(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glClearDepthf(float arg0)
	{
		mgl.glClearDepthf(arg0);
	}

	@Override
	public void glClearDepthx(int arg0)
	{
		mgl.glClearDepthx(arg0);
	}

	@Override
	public void glClearStencil(int arg0)
	{
		mgl.glClearStencil(arg0);
	}

	@Override
	public void glClientActiveTexture(int arg0)
	{
		mgl.glClientActiveTexture(arg0);
	}

	@Override
	public void glColor4f(float arg0, float arg1, float arg2, float arg3)
	{
		mgl.glColor4f(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glColor4x(int arg0, int arg1, int arg2, int arg3)
	{
		mgl.glColor4x(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glColorMask(boolean arg0, boolean arg1, boolean arg2, boolean arg3)
	{
		mgl.glColorMask(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glColorPointer(int arg0, int arg1, int arg2, Buffer arg3)
	{
		mgl.glColorPointer(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glCompressedTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, Buffer arg7)
	{
		mgl.glCompressedTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}

	@Override
	public void glCompressedTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8)
	{
		mgl.glCompressedTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}

	@Override
	public void glCopyTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7)
	{
		mgl.glCopyTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}

	@Override
	public void glCopyTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7)
	{
		mgl.glCopyTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}

	@Override
	public void glCullFace(int arg0)
	{
		mgl.glCullFace(arg0);
	}

	@Override
	public void glDeleteTextures(int arg0, int[] arg1, int arg2)
	{
		mgl.glDeleteTextures(arg0, arg1, arg2);
	}

	@Override
	public void glDeleteTextures(int arg0, IntBuffer arg1)
	{
		mgl.glDeleteTextures(arg0, arg1);
	}

	@Override
	public void glDepthFunc(int arg0)
	{
		mgl.glDepthFunc(arg0);
	}

	@Override
	public void glDepthMask(boolean arg0)
	{
		mgl.glDepthMask(arg0);
	}

	@Override
	public void glDepthRangef(float arg0, float arg1)
	{
		mgl.glDepthRangef(arg0, arg1);
	}

	@Override
	public void glDepthRangex(int arg0, int arg1)
	{
		mgl.glDepthRangex(arg0, arg1);
	}

	@Override
	public void glDisable(int arg0)
	{
		mgl.glDisable(arg0);
	}

	@Override
	public void glDisableClientState(int arg0)
	{
		mgl.glDisableClientState(arg0);
	}

	@Override
	public void glDrawArrays(int arg0, int arg1, int arg2)
	{
		mgl.glDrawArrays(arg0, arg1, arg2);
	}

	@Override
	public void glDrawElements(int arg0, int arg1, int arg2, Buffer arg3)
	{
		mgl.glDrawElements(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glEnable(int arg0)
	{
		mgl.glEnable(arg0);
	}

	@Override
	public void glEnableClientState(int arg0)
	{
		mgl.glEnableClientState(arg0);
	}

	@Override
	public void glFinish()
	{
		mgl.glFinish();
	}

	@Override
	public void glFlush()
	{
		mgl.glFlush();
	}

	@Override
	public void glFogf(int arg0, float arg1)
	{
		mgl.glFogf(arg0, arg1);
	}

	@Override
	public void glFogfv(int arg0, float[] arg1, int arg2)
	{
		mgl.glFogfv(arg0, arg1, arg2);
	}

	@Override
	public void glFogfv(int arg0, FloatBuffer arg1)
	{
		mgl.glFogfv(arg0, arg1);
	}

	@Override
	public void glFogx(int arg0, int arg1)
	{
		mgl.glFogx(arg0, arg1);
	}

	@Override
	public void glFogxv(int arg0, int[] arg1, int arg2)
	{
		mgl.glFogxv(arg0, arg1, arg2);
	}

	@Override
	public void glFogxv(int arg0, IntBuffer arg1)
	{
		mgl.glFogxv(arg0, arg1);
	}

	@Override
	public void glFrontFace(int arg0)
	{
		mgl.glFrontFace(arg0);
	}

	@Override
	public void glGenTextures(int arg0, int[] arg1, int arg2)
	{
		mgl.glGenTextures(arg0, arg1, arg2);
	}

	@Override
	public void glGenTextures(int arg0, IntBuffer arg1)
	{
		mgl.glGenTextures(arg0, arg1);
	}

	@Override
	public int glGetError()
	{
		return mgl.glGetError();
	}

	@Override
	public void glGetIntegerv(int arg0, int[] arg1, int arg2)
	{
		mgl.glGetIntegerv(arg0, arg1, arg2);
	}

	@Override
	public void glGetIntegerv(int arg0, IntBuffer arg1)
	{
		mgl.glGetIntegerv(arg0, arg1);
	}

	@Override
	public String glGetString(int arg0)
	{
		return mgl.glGetString(arg0);
	}

	@Override
	public void glHint(int arg0, int arg1)
	{
		mgl.glHint(arg0, arg1);
	}

	@Override
	public void glLightModelf(int arg0, float arg1)
	{
		mgl.glLightModelf(arg0, arg1);
	}

	@Override
	public void glLightModelfv(int arg0, float[] arg1, int arg2)
	{
		mgl.glLightModelfv(arg0, arg1, arg2);
	}

	@Override
	public void glLightModelfv(int arg0, FloatBuffer arg1)
	{
		mgl.glLightModelfv(arg0, arg1);
	}

	@Override
	public void glLightModelx(int arg0, int arg1)
	{
		mgl.glLightModelx(arg0, arg1);
	}

	@Override
	public void glLightModelxv(int arg0, int[] arg1, int arg2)
	{
		mgl.glLightModelxv(arg0, arg1, arg2);
	}

	@Override
	public void glLightModelxv(int arg0, IntBuffer arg1)
	{
		mgl.glLightModelxv(arg0, arg1);
	}

	@Override
	public void glLightf(int arg0, int arg1, float arg2)
	{
		mgl.glLightf(arg0, arg1, arg2);
	}

	@Override
	public void glLightfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl.glLightfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glLightfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl.glLightfv(arg0, arg1, arg2);
	}

	@Override
	public void glLightx(int arg0, int arg1, int arg2)
	{
		mgl.glLightx(arg0, arg1, arg2);
	}

	@Override
	public void glLightxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl.glLightxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glLightxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl.glLightxv(arg0, arg1, arg2);
	}

	@Override
	public void glLineWidth(float arg0)
	{
		mgl.glLineWidth(arg0);
	}

	@Override
	public void glLineWidthx(int arg0)
	{
		mgl.glLineWidthx(arg0);
	}

	@Override
	public void glLogicOp(int arg0)
	{
		mgl.glLogicOp(arg0);
	}

	@Override
	public void glMaterialf(int arg0, int arg1, float arg2)
	{
		mgl.glMaterialf(arg0, arg1, arg2);
	}

	@Override
	public void glMaterialfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl.glMaterialfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glMaterialfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl.glMaterialfv(arg0, arg1, arg2);
	}

	@Override
	public void glMaterialx(int arg0, int arg1, int arg2)
	{
		mgl.glMaterialx(arg0, arg1, arg2);
	}

	@Override
	public void glMaterialxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl.glMaterialxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glMaterialxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl.glMaterialxv(arg0, arg1, arg2);
	}

	@Override
	public void glMultiTexCoord4f(int arg0, float arg1, float arg2, float arg3, float arg4)
	{
		mgl.glMultiTexCoord4f(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void glMultiTexCoord4x(int arg0, int arg1, int arg2, int arg3, int arg4)
	{
		mgl.glMultiTexCoord4x(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void glNormal3f(float arg0, float arg1, float arg2)
	{
		mgl.glNormal3f(arg0, arg1, arg2);
	}

	@Override
	public void glNormal3x(int arg0, int arg1, int arg2)
	{
		mgl.glNormal3x(arg0, arg1, arg2);
	}

	@Override
	public void glNormalPointer(int arg0, int arg1, Buffer arg2)
	{
		mgl.glNormalPointer(arg0, arg1, arg2);
	}

	@Override
	public void glPixelStorei(int arg0, int arg1)
	{
		mgl.glPixelStorei(arg0, arg1);
	}

	@Override
	public void glPointSize(float arg0)
	{
		mgl.glPointSize(arg0);
	}

	@Override
	public void glPointSizex(int arg0)
	{
		mgl.glPointSizex(arg0);
	}

	@Override
	public void glPolygonOffset(float arg0, float arg1)
	{
		mgl.glPolygonOffset(arg0, arg1);
	}

	@Override
	public void glPolygonOffsetx(int arg0, int arg1)
	{
		mgl.glPolygonOffsetx(arg0, arg1);
	}

	@Override
	public void glReadPixels(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, Buffer arg6)
	{
		mgl.glReadPixels(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	@Override
	public void glSampleCoverage(float arg0, boolean arg1)
	{
		mgl.glSampleCoverage(arg0, arg1);
	}

	@Override
	public void glSampleCoveragex(int arg0, boolean arg1)
	{
		mgl.glSampleCoveragex(arg0, arg1);
	}

	@Override
	public void glScissor(int arg0, int arg1, int arg2, int arg3)
	{
		mgl.glScissor(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glShadeModel(int arg0)
	{
		mgl.glShadeModel(arg0);
	}

	@Override
	public void glStencilFunc(int arg0, int arg1, int arg2)
	{
		mgl.glStencilFunc(arg0, arg1, arg2);
	}

	@Override
	public void glStencilMask(int arg0)
	{
		mgl.glStencilMask(arg0);
	}

	@Override
	public void glStencilOp(int arg0, int arg1, int arg2)
	{
		mgl.glStencilOp(arg0, arg1, arg2);
	}

	@Override
	public void glTexCoordPointer(int arg0, int arg1, int arg2, Buffer arg3)
	{
		mgl.glTexCoordPointer(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexEnvf(int arg0, int arg1, float arg2)
	{
		mgl.glTexEnvf(arg0, arg1, arg2);
	}

	@Override
	public void glTexEnvfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl.glTexEnvfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexEnvfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl.glTexEnvfv(arg0, arg1, arg2);
	}

	@Override
	public void glTexEnvx(int arg0, int arg1, int arg2)
	{
		mgl.glTexEnvx(arg0, arg1, arg2);
	}

	@Override
	public void glTexEnvxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl.glTexEnvxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexEnvxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl.glTexEnvxv(arg0, arg1, arg2);
	}

	@Override
	public void glTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8)
	{
		mgl.glTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}

	@Override
	public void glTexParameterf(int arg0, int arg1, float arg2)
	{
		mgl.glTexParameterf(arg0, arg1, arg2);
	}

	@Override
	public void glTexParameterx(int arg0, int arg1, int arg2)
	{
		mgl.glTexParameterx(arg0, arg1, arg2);
	}

	@Override
	public void glTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8)
	{
		mgl.glTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}

	@Override
	public void glVertexPointer(int arg0, int arg1, int arg2, Buffer arg3)
	{
		mgl.glVertexPointer(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glViewport(int arg0, int arg1, int arg2, int arg3)
	{
		mgl.glViewport(arg0, arg1, arg2, arg3);
	}

	// GL11 calls, forwarded to the wrapped GL as a GL11.

	@Override
	public void glGetPointerv(int arg0, Buffer[] arg1)
	{
		mgl11.glGetPointerv(arg0, arg1);
	}

	@Override
	public void glBindBuffer(int arg0, int arg1)
	{
		mgl11.glBindBuffer(arg0, arg1);
	}

	@Override
	public void glBufferData(int arg0, int arg1, Buffer arg2, int arg3)
	{
		mgl11.glBufferData(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glBufferSubData(int arg0, int arg1, int arg2, Buffer arg3)
	{
		mgl11.glBufferSubData(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glClipPlanef(int arg0, float[] arg1, int arg2)
	{
		mgl11.glClipPlanef(arg0, arg1, arg2);
	}

	@Override
	public void glClipPlanef(int arg0, FloatBuffer arg1)
	{
		mgl11.glClipPlanef(arg0, arg1);
	}

	@Override
	public void glClipPlanex(int arg0, int[] arg1, int arg2)
	{
		mgl11.glClipPlanex(arg0, arg1, arg2);
	}

	@Override
	public void glClipPlanex(int arg0, IntBuffer arg1)
	{
		mgl11.glClipPlanex(arg0, arg1);
	}

	@Override
	public void glColor4ub(byte arg0, byte arg1, byte arg2, byte arg3)
	{
		mgl11.glColor4ub(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glColorPointer(int arg0, int arg1, int arg2, int arg3)
	{
		mgl11.glColorPointer(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glDeleteBuffers(int arg0, int[] arg1, int arg2)
	{
		mgl11.glDeleteBuffers(arg0, arg1, arg2);
	}

	@Override
	public void glDeleteBuffers(int arg0, IntBuffer arg1)
	{
		mgl11.glDeleteBuffers(arg0, arg1);
	}

	@Override
	public void glDrawElements(int arg0, int arg1, int arg2, int arg3)
	{
		mgl11.glDrawElements(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGenBuffers(int arg0, int[] arg1, int arg2)
	{
		mgl11.glGenBuffers(arg0, arg1, arg2);
	}

	@Override
	public void glGenBuffers(int arg0, IntBuffer arg1)
	{
		mgl11.glGenBuffers(arg0, arg1);
	}

	@Override
	public void glGetBooleanv(int arg0, boolean[] arg1, int arg2)
	{
		mgl11.glGetBooleanv(arg0, arg1, arg2);
	}

	@Override
	public void glGetBooleanv(int arg0, IntBuffer arg1)
	{
		mgl11.glGetBooleanv(arg0, arg1);
	}

	@Override
	public void glGetBufferParameteriv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetBufferParameteriv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetBufferParameteriv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetBufferParameteriv(arg0, arg1, arg2);
	}

	@Override
	public void glGetClipPlanef(int arg0, float[] arg1, int arg2)
	{
		mgl11.glGetClipPlanef(arg0, arg1, arg2);
	}

	@Override
	public void glGetClipPlanef(int arg0, FloatBuffer arg1)
	{
		mgl11.glGetClipPlanef(arg0, arg1);
	}

	@Override
	public void glGetClipPlanex(int arg0, int[] arg1, int arg2)
	{
		mgl11.glGetClipPlanex(arg0, arg1, arg2);
	}

	@Override
	public void glGetClipPlanex(int arg0, IntBuffer arg1)
	{
		mgl11.glGetClipPlanex(arg0, arg1);
	}

	@Override
	public void glGetFixedv(int arg0, int[] arg1, int arg2)
	{
		mgl11.glGetFixedv(arg0, arg1, arg2);
	}

	@Override
	public void glGetFixedv(int arg0, IntBuffer arg1)
	{
		mgl11.glGetFixedv(arg0, arg1);
	}

	@Override
	public void glGetFloatv(int arg0, float[] arg1, int arg2)
	{
		mgl11.glGetFloatv(arg0, arg1, arg2);
	}

	@Override
	public void glGetFloatv(int arg0, FloatBuffer arg1)
	{
		mgl11.glGetFloatv(arg0, arg1);
	}

	@Override
	public void glGetLightfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl11.glGetLightfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetLightfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl11.glGetLightfv(arg0, arg1, arg2);
	}

	@Override
	public void glGetLightxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetLightxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetLightxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetLightxv(arg0, arg1, arg2);
	}

	@Override
	public void glGetMaterialfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl11.glGetMaterialfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetMaterialfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl11.glGetMaterialfv(arg0, arg1, arg2);
	}

	@Override
	public void glGetMaterialxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetMaterialxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetMaterialxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetMaterialxv(arg0, arg1, arg2);
	}

	@Override
	public void glGetTexEnviv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetTexEnviv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetTexEnviv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetTexEnviv(arg0, arg1, arg2);
	}

	@Override
	public void glGetTexEnvxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetTexEnvxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetTexEnvxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetTexEnvxv(arg0, arg1, arg2);
	}

	@Override
	public void glGetTexParameterfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl11.glGetTexParameterfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetTexParameterfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl11.glGetTexParameterfv(arg0, arg1, arg2);
	}

	@Override
	public void glGetTexParameteriv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetTexParameteriv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetTexParameteriv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetTexParameteriv(arg0, arg1, arg2);
	}

	@Override
	public void glGetTexParameterxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glGetTexParameterxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glGetTexParameterxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glGetTexParameterxv(arg0, arg1, arg2);
	}

	@Override
	public boolean glIsBuffer(int arg0)
	{
		return mgl11.glIsBuffer(arg0);
	}

	@Override
	public boolean glIsEnabled(int arg0)
	{
		return mgl11.glIsEnabled(arg0);
	}

	@Override
	public boolean glIsTexture(int arg0)
	{
		return mgl11.glIsTexture(arg0);
	}

	@Override
	public void glNormalPointer(int arg0, int arg1, int arg2)
	{
		mgl11.glNormalPointer(arg0, arg1, arg2);
	}

	@Override
	public void glPointParameterf(int arg0, float arg1)
	{
		mgl11.glPointParameterf(arg0, arg1);
	}

	@Override
	public void glPointParameterfv(int arg0, float[] arg1, int arg2)
	{
		mgl11.glPointParameterfv(arg0, arg1, arg2);
	}

	@Override
	public void glPointParameterfv(int arg0, FloatBuffer arg1)
	{
		mgl11.glPointParameterfv(arg0, arg1);
	}

	@Override
	public void glPointParameterx(int arg0, int arg1)
	{
		mgl11.glPointParameterx(arg0, arg1);
	}

	@Override
	public void glPointParameterxv(int arg0, int[] arg1, int arg2)
	{
		mgl11.glPointParameterxv(arg0, arg1, arg2);
	}

	@Override
	public void glPointParameterxv(int arg0, IntBuffer arg1)
	{
		mgl11.glPointParameterxv(arg0, arg1);
	}

	@Override
	public void glPointSizePointerOES(int arg0, int arg1, Buffer arg2)
	{
		mgl11.glPointSizePointerOES(arg0, arg1, arg2);
	}

	@Override
	public void glTexCoordPointer(int arg0, int arg1, int arg2, int arg3)
	{
		mgl11.glTexCoordPointer(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexEnvi(int arg0, int arg1, int arg2)
	{
		mgl11.glTexEnvi(arg0, arg1, arg2);
	}

	@Override
	public void glTexEnviv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glTexEnviv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexEnviv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glTexEnviv(arg0, arg1, arg2);
	}

	@Override
	public void glTexParameterfv(int arg0, int arg1, float[] arg2, int arg3)
	{
		mgl11.glTexParameterfv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexParameterfv(int arg0, int arg1, FloatBuffer arg2)
	{
		mgl11.glTexParameterfv(arg0, arg1, arg2);
	}

	@Override
	public void glTexParameteri(int arg0, int arg1, int arg2)
	{
		mgl11.glTexParameteri(arg0, arg1, arg2);
	}

	@Override
	public void glTexParameteriv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glTexParameteriv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexParameteriv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glTexParameteriv(arg0, arg1, arg2);
	}

	@Override
	public void glTexParameterxv(int arg0, int arg1, int[] arg2, int arg3)
	{
		mgl11.glTexParameterxv(arg0, arg1, arg2, arg3);
	}

	@Override
	public void glTexParameterxv(int arg0, int arg1, IntBuffer arg2)
	{
		mgl11.glTexParameterxv(arg0, arg1, arg2);
	}

	@Override
	public void glVertexPointer(int arg0, int arg1, int arg2, int arg3)
	{
		mgl11.glVertexPointer(arg0, arg1, arg2, arg3);
	}

	
	/** A 16.16 fixed-point value as a float. */
	private static float fixed(int x)
	{
		return x / 65536.0f;
	}
	
	/** The 16 floats from the buffer's position, which is left unchanged, as GL reads them. */
	private static float[] toFloats(FloatBuffer m)
	{
		float[] f = new float[16];
		int p = m.position();
		for(int i = 0; i < 16; i++)
			f[i] = m.get(p + i);
		return f;
	}
	
	private static float[] toFloats(IntBuffer m)
	{
		float[] f = new float[16];
		int p = m.position();
		for(int i = 0; i < 16; i++)
			f[i] = fixed(m.get(p + i));
		return f;
	}
	
	private static float[] toFloats(int[] m, int offset)
	{
		float[] f = new float[16];
		for(int i = 0; i < 16; i++)
			f[i] = fixed(m[offset + i]);
		return f;
	}
	
	
	/**
	 * One matrix stack, 16 floats (column-major, as GL keeps them) per level, the current matrix on
	 * top. Like GL, a pop with one level left does nothing.
	 */
	private static final class MatrixStack
	{
		private float[] mMatrices = new float[16 * 4];
		/** Offset of the top matrix in mMatrices. */
		private int mTop = 0;
		private float[] mTemp = new float[32];
		
		MatrixStack()
		{
			Matrix.setIdentityM(mMatrices, 0);
		}
		
		void getMatrix(float[] m, int offset)
		{
			System.arraycopy(mMatrices, mTop, m, offset, 16);
		}
		
		void loadIdentity()
		{
			Matrix.setIdentityM(mMatrices, mTop);
		}
		
		void loadMatrix(float[] m, int offset)
		{
			System.arraycopy(m, offset, mMatrices, mTop, 16);
		}
		
		/** top = top * m, as glMultMatrix does. */
		void multMatrix(float[] m, int offset)
		{
			System.arraycopy(mMatrices, mTop, mTemp, 0, 16);
			Matrix.multiplyMM(mMatrices, mTop, mTemp, 0, m, offset);
		}
		
		void push()
		{
			if(mTop + 32 > mMatrices.length)
			{
				float[] larger = new float[mMatrices.length * 2];
				System.arraycopy(mMatrices, 0, larger, 0, mMatrices.length);
				mMatrices = larger;
			}
			System.arraycopy(mMatrices, mTop, mMatrices, mTop + 16, 16);
			mTop += 16;
		}
		
		void pop()
		{
			if(mTop > 0)
				mTop -= 16;
		}
		
		void translate(float x, float y, float z)
		{
			Matrix.translateM(mMatrices, mTop, x, y, z);
		}
		
		void rotate(float angle, float x, float y, float z)
		{
			Matrix.rotateM(mMatrices, mTop, angle, x, y, z);
		}
		
		void scale(float x, float y, float z)
		{
			Matrix.scaleM(mMatrices, mTop, x, y, z);
		}
		
		void frustum(float left, float right, float bottom, float top, float near, float far)
		{
			Matrix.frustumM(mTemp, 16, left, right, bottom, top, near, far);
			multMatrix(mTemp, 16);
		}
		
		void ortho(float left, float right, float bottom, float top, float near, float far)
		{
			Matrix.orthoM(mTemp, 16, left, right, bottom, top, near, far);
			multMatrix(mTemp, 16);
		}
	}
}
