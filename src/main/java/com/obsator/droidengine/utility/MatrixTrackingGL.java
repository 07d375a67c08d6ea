/*
 * Wraps an OpenGL ES 1.x context so that each matrix call is sent to the real GL and then replayed
 * on one of three CPU-side matrix stacks built with android.opengl.Matrix, keeping a copy of the
 * current matrices that can be read back at any time. glMatrixMode decides which stack mCurrent
 * points at, and both later matrix calls and getMatrix act on that stack, so a reader must set the
 * mode before reading, as MatrixGrabber does. Fixed-point variants are converted from 16.16 to
 * float, and buffer or int-array variants are copied into 16-float arrays before being replayed.
 * All other GL10 calls go to mgl and GL11-only calls go to mgl11 unchanged.
 */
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
	/**
	 * Receives every GL10 call; the CPU copies stay in step with GL only if all matrix calls on
	 * this context go through this wrapper rather than straight to mgl.
	 */
	private GL10 mgl;
	/**
	 * Set only when the wrapped GL is also a GL11, and used for every GL11-only method below; it
	 * stays null otherwise.
	 */
	private GL11 mgl11;
	
	/**
	 * Mirrors the last mode accepted by glMatrixMode, so getMatrixMode answers without asking GL.
	 */
	private int mMatrixMode;
	/**
	 * One stack per GL matrix mode; each keeps its own depth, so a push on one never moves the top
	 * of another.
	 */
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
		// The wrapper always claims to implement GL11, but the GL11 half can only forward when the
		// wrapped object really is one.
		if(gl instanceof GL11)
			mgl11 = (GL11) gl;
		
		// Each new stack starts as a single identity matrix, matching the initial state of every
		// GL matrix stack.
		mModelView = new MatrixStack();
		mProjection = new MatrixStack();
		mTexture = new MatrixStack();
		// mCurrent and mMatrixMode must be set together so that getMatrix and getMatrixMode agree
		// with the selected stack.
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
		// Reads only the top of the stack selected by the last glMatrixMode; to read the
		// projection matrix, switch the mode to GL_PROJECTION first.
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
		// The call is forwarded before the mode is checked, so GL sees and reports an invalid mode
		// while the tracked mode stays unchanged.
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
		
		// Reached only for the three accepted modes, so mMatrixMode never holds a value GL would
		// have rejected.
		mMatrixMode = mode;
	}
	
	@Override
	public void glLoadIdentity()
	{
		mgl.glLoadIdentity();
		// Each tracked call forwards first and then updates the CPU copy, so if the forwarded call
		// throws, the copy is left as it was.
		mCurrent.loadIdentity();
	}
	
	@Override
	public void glLoadMatrixf(float[] m, int offset)
	{
		mgl.glLoadMatrixf(m, offset);
		// The array is read from offset onward, 16 floats in column-major order, the same layout
		// GL and android.opengl.Matrix use.
		mCurrent.loadMatrix(m, offset);
	}
	
	@Override
	public void glLoadMatrixf(FloatBuffer m)
	{
		mgl.glLoadMatrixf(m);
		// The buffer is copied by absolute index from its current position, so the copy sees the
		// same 16 values GL was given.
		mCurrent.loadMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glLoadMatrixx(int[] m, int offset)
	{
		mgl.glLoadMatrixx(m, offset);
		// Each of the 16 fixed-point entries is converted to float, for example 65536 becomes 1.0.
		mCurrent.loadMatrix(toFloats(m, offset), 0);
	}
	
	@Override
	public void glLoadMatrixx(IntBuffer m)
	{
		mgl.glLoadMatrixx(m);
		// Like the FloatBuffer case, the values are read from the buffer's current position
		// without moving it, then converted from fixed point.
		mCurrent.loadMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glMultMatrixf(float[] m, int offset)
	{
		mgl.glMultMatrixf(m, offset);
		// Post-multiplies the current top, matching GL's rule that the new matrix applies to
		// vertices before the existing one.
		mCurrent.multMatrix(m, offset);
	}
	
	@Override
	public void glMultMatrixf(FloatBuffer m)
	{
		mgl.glMultMatrixf(m);
		// The buffer contents are first copied to a fresh array because MatrixStack works only on
		// float arrays.
		mCurrent.multMatrix(toFloats(m), 0);
	}
	
	@Override
	public void glMultMatrixx(int[] m, int offset)
	{
		mgl.glMultMatrixx(m, offset);
		// Converts from fixed point before multiplying, so the copy holds floats even when the
		// caller works in 16.16.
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
		// The new top starts as a copy of the old one, as with glPushMatrix, so later changes
		// affect only the pushed level.
		mCurrent.push();
	}
	
	@Override
	public void glPopMatrix()
	{
		mgl.glPopMatrix();
		// A pop at the bottom level leaves the stack as it is, matching GL, which rejects that pop
		// and keeps its matrix.
		mCurrent.pop();
	}
	
	@Override
	public void glTranslatef(float x, float y, float z)
	{
		mgl.glTranslatef(x, y, z);
		// android.opengl.Matrix.translateM post-multiplies in place, giving the same result as
		// glTranslatef on the GL side.
		mCurrent.translate(x, y, z);
	}
	
	@Override
	public void glTranslatex(int x, int y, int z)
	{
		mgl.glTranslatex(x, y, z);
		// Each 16.16 argument is divided by 65536, for example x = 98304 becomes a translation of
		// 1.5.
		mCurrent.translate(fixed(x), fixed(y), fixed(z));
	}
	
	@Override
	public void glRotatef(float angle, float x, float y, float z)
	{
		mgl.glRotatef(angle, x, y, z);
		// The angle is in degrees for both glRotatef and Matrix.rotateM, so it is passed on
		// unchanged.
		mCurrent.rotate(angle, x, y, z);
	}
	
	@Override
	public void glRotatex(int angle, int x, int y, int z)
	{
		mgl.glRotatex(angle, x, y, z);
		// The fixed-point angle is converted like the axis, for example 5898240 becomes 90
		// degrees.
		mCurrent.rotate(fixed(angle), fixed(x), fixed(y), fixed(z));
	}
	
	@Override
	public void glScalef(float x, float y, float z)
	{
		mgl.glScalef(x, y, z);
		// Scales the current top in place by post-multiplication, as glScalef does.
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
		// The frustum is built and multiplied onto the current top, not loaded over it, matching
		// glFrustumf; a caller wanting a fresh projection must call glLoadIdentity first.
		mCurrent.frustum(left, right, bottom, top, zNear, zFar);
	}
	
	@Override
	public void glFrustumx(int left, int right, int bottom, int top, int zNear, int zFar)
	{
		mgl.glFrustumx(left, right, bottom, top, zNear, zFar);
		// Converts all six fixed-point bounds to float before building the same frustum as the
		// float variant.
		mCurrent.frustum(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar));
	}
	
	@Override
	public void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar)
	{
		mgl.glOrthof(left, right, bottom, top, zNear, zFar);
		// Like glOrthof, this multiplies the orthographic matrix onto the top, so earlier
		// projection content still takes effect.
		mCurrent.ortho(left, right, bottom, top, zNear, zFar);
	}
	
	@Override
	public void glOrthox(int left, int right, int bottom, int top, int zNear, int zFar)
	{
		mgl.glOrthox(left, right, bottom, top, zNear, zFar);
		// Converts all six bounds from 16.16 and then reuses the float orthographic path.
		mCurrent.ortho(fixed(left), fixed(right), fixed(bottom), fixed(top), fixed(zNear), fixed(zFar));
	}
	
	
	// Every other call is only forwarded.
	
	@Override
	public void glActiveTexture(int texture)
	{
		// None of the calls from here to the GL11 section change a matrix stack, so they need no
		// tracking and only forward to mgl.
		mgl.glActiveTexture(texture);
	}

	@Override
	public void glAlphaFunc(int func, float ref)
	{
		mgl.glAlphaFunc(func, ref);
	}

	@Override
	public void glAlphaFuncx(int func, int ref)
	{
		mgl.glAlphaFuncx(func, ref);
	}

	@Override
	public void glBindTexture(int target, int texture)
	{
		mgl.glBindTexture(target, texture);
	}

	@Override
	public void glBlendFunc(int sfactor, int dfactor)
	{
		mgl.glBlendFunc(sfactor, dfactor);
	}

	@Override
	public void glClear(int mask)
	{
		mgl.glClear(mask);
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha)
	{
		mgl.glClearColor(red, green, blue, alpha);
	}

	@Override
	public void glClearColorx(int red, int green, int blue, int alpha)
	{
		mgl.glClearColorx(red, green, blue, alpha);
	}

	@Override
	public void glClearDepthf(float depth)
	{
		mgl.glClearDepthf(depth);
	}

	@Override
	public void glClearDepthx(int depth)
	{
		mgl.glClearDepthx(depth);
	}

	@Override
	public void glClearStencil(int s)
	{
		mgl.glClearStencil(s);
	}

	@Override
	public void glClientActiveTexture(int texture)
	{
		mgl.glClientActiveTexture(texture);
	}

	@Override
	public void glColor4f(float red, float green, float blue, float alpha)
	{
		mgl.glColor4f(red, green, blue, alpha);
	}

	@Override
	public void glColor4x(int red, int green, int blue, int alpha)
	{
		mgl.glColor4x(red, green, blue, alpha);
	}

	@Override
	public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha)
	{
		mgl.glColorMask(red, green, blue, alpha);
	}

	@Override
	public void glColorPointer(int size, int type, int stride, Buffer pointer)
	{
		mgl.glColorPointer(size, type, stride, pointer);
	}

	@Override
	public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data)
	{
		mgl.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
	}

	@Override
	public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data)
	{
		mgl.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data);
	}

	@Override
	public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border)
	{
		mgl.glCopyTexImage2D(target, level, internalformat, x, y, width, height, border);
	}

	@Override
	public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height)
	{
		mgl.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
	}

	@Override
	public void glCullFace(int mode)
	{
		mgl.glCullFace(mode);
	}

	@Override
	public void glDeleteTextures(int n, int[] textures, int offset)
	{
		mgl.glDeleteTextures(n, textures, offset);
	}

	@Override
	public void glDeleteTextures(int n, IntBuffer textures)
	{
		mgl.glDeleteTextures(n, textures);
	}

	@Override
	public void glDepthFunc(int func)
	{
		mgl.glDepthFunc(func);
	}

	@Override
	public void glDepthMask(boolean flag)
	{
		mgl.glDepthMask(flag);
	}

	@Override
	public void glDepthRangef(float zNear, float zFar)
	{
		mgl.glDepthRangef(zNear, zFar);
	}

	@Override
	public void glDepthRangex(int zNear, int zFar)
	{
		mgl.glDepthRangex(zNear, zFar);
	}

	@Override
	public void glDisable(int cap)
	{
		mgl.glDisable(cap);
	}

	@Override
	public void glDisableClientState(int array)
	{
		mgl.glDisableClientState(array);
	}

	@Override
	public void glDrawArrays(int mode, int first, int count)
	{
		mgl.glDrawArrays(mode, first, count);
	}

	@Override
	public void glDrawElements(int mode, int count, int type, Buffer indices)
	{
		mgl.glDrawElements(mode, count, type, indices);
	}

	@Override
	public void glEnable(int cap)
	{
		mgl.glEnable(cap);
	}

	@Override
	public void glEnableClientState(int array)
	{
		mgl.glEnableClientState(array);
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
	public void glFogf(int pname, float param)
	{
		mgl.glFogf(pname, param);
	}

	@Override
	public void glFogfv(int pname, float[] params, int offset)
	{
		mgl.glFogfv(pname, params, offset);
	}

	@Override
	public void glFogfv(int pname, FloatBuffer params)
	{
		mgl.glFogfv(pname, params);
	}

	@Override
	public void glFogx(int pname, int param)
	{
		mgl.glFogx(pname, param);
	}

	@Override
	public void glFogxv(int pname, int[] params, int offset)
	{
		mgl.glFogxv(pname, params, offset);
	}

	@Override
	public void glFogxv(int pname, IntBuffer params)
	{
		mgl.glFogxv(pname, params);
	}

	@Override
	public void glFrontFace(int mode)
	{
		mgl.glFrontFace(mode);
	}

	@Override
	public void glGenTextures(int n, int[] textures, int offset)
	{
		mgl.glGenTextures(n, textures, offset);
	}

	@Override
	public void glGenTextures(int n, IntBuffer textures)
	{
		mgl.glGenTextures(n, textures);
	}

	@Override
	public int glGetError()
	{
		// Errors raised by tracked calls are reported here too, because those calls were forwarded
		// before being replayed.
		return mgl.glGetError();
	}

	@Override
	public void glGetIntegerv(int pname, int[] params, int offset)
	{
		mgl.glGetIntegerv(pname, params, offset);
	}

	@Override
	public void glGetIntegerv(int pname, IntBuffer params)
	{
		mgl.glGetIntegerv(pname, params);
	}

	@Override
	public String glGetString(int name)
	{
		return mgl.glGetString(name);
	}

	@Override
	public void glHint(int target, int mode)
	{
		mgl.glHint(target, mode);
	}

	@Override
	public void glLightModelf(int pname, float param)
	{
		mgl.glLightModelf(pname, param);
	}

	@Override
	public void glLightModelfv(int pname, float[] params, int offset)
	{
		mgl.glLightModelfv(pname, params, offset);
	}

	@Override
	public void glLightModelfv(int pname, FloatBuffer params)
	{
		mgl.glLightModelfv(pname, params);
	}

	@Override
	public void glLightModelx(int pname, int param)
	{
		mgl.glLightModelx(pname, param);
	}

	@Override
	public void glLightModelxv(int pname, int[] params, int offset)
	{
		mgl.glLightModelxv(pname, params, offset);
	}

	@Override
	public void glLightModelxv(int pname, IntBuffer params)
	{
		mgl.glLightModelxv(pname, params);
	}

	@Override
	public void glLightf(int light, int pname, float param)
	{
		mgl.glLightf(light, pname, param);
	}

	@Override
	public void glLightfv(int light, int pname, float[] params, int offset)
	{
		mgl.glLightfv(light, pname, params, offset);
	}

	@Override
	public void glLightfv(int light, int pname, FloatBuffer params)
	{
		mgl.glLightfv(light, pname, params);
	}

	@Override
	public void glLightx(int light, int pname, int param)
	{
		mgl.glLightx(light, pname, param);
	}

	@Override
	public void glLightxv(int light, int pname, int[] params, int offset)
	{
		mgl.glLightxv(light, pname, params, offset);
	}

	@Override
	public void glLightxv(int light, int pname, IntBuffer params)
	{
		mgl.glLightxv(light, pname, params);
	}

	@Override
	public void glLineWidth(float width)
	{
		mgl.glLineWidth(width);
	}

	@Override
	public void glLineWidthx(int width)
	{
		mgl.glLineWidthx(width);
	}

	@Override
	public void glLogicOp(int opcode)
	{
		mgl.glLogicOp(opcode);
	}

	@Override
	public void glMaterialf(int face, int pname, float param)
	{
		mgl.glMaterialf(face, pname, param);
	}

	@Override
	public void glMaterialfv(int face, int pname, float[] params, int offset)
	{
		mgl.glMaterialfv(face, pname, params, offset);
	}

	@Override
	public void glMaterialfv(int face, int pname, FloatBuffer params)
	{
		mgl.glMaterialfv(face, pname, params);
	}

	@Override
	public void glMaterialx(int face, int pname, int param)
	{
		mgl.glMaterialx(face, pname, param);
	}

	@Override
	public void glMaterialxv(int face, int pname, int[] params, int offset)
	{
		mgl.glMaterialxv(face, pname, params, offset);
	}

	@Override
	public void glMaterialxv(int face, int pname, IntBuffer params)
	{
		mgl.glMaterialxv(face, pname, params);
	}

	@Override
	public void glMultiTexCoord4f(int target, float s, float t, float r, float q)
	{
		mgl.glMultiTexCoord4f(target, s, t, r, q);
	}

	@Override
	public void glMultiTexCoord4x(int target, int s, int t, int r, int q)
	{
		mgl.glMultiTexCoord4x(target, s, t, r, q);
	}

	@Override
	public void glNormal3f(float nx, float ny, float nz)
	{
		mgl.glNormal3f(nx, ny, nz);
	}

	@Override
	public void glNormal3x(int nx, int ny, int nz)
	{
		mgl.glNormal3x(nx, ny, nz);
	}

	@Override
	public void glNormalPointer(int type, int stride, Buffer pointer)
	{
		mgl.glNormalPointer(type, stride, pointer);
	}

	@Override
	public void glPixelStorei(int pname, int param)
	{
		mgl.glPixelStorei(pname, param);
	}

	@Override
	public void glPointSize(float size)
	{
		mgl.glPointSize(size);
	}

	@Override
	public void glPointSizex(int size)
	{
		mgl.glPointSizex(size);
	}

	@Override
	public void glPolygonOffset(float factor, float units)
	{
		mgl.glPolygonOffset(factor, units);
	}

	@Override
	public void glPolygonOffsetx(int factor, int units)
	{
		mgl.glPolygonOffsetx(factor, units);
	}

	@Override
	public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels)
	{
		mgl.glReadPixels(x, y, width, height, format, type, pixels);
	}

	@Override
	public void glSampleCoverage(float value, boolean invert)
	{
		mgl.glSampleCoverage(value, invert);
	}

	@Override
	public void glSampleCoveragex(int value, boolean invert)
	{
		mgl.glSampleCoveragex(value, invert);
	}

	@Override
	public void glScissor(int x, int y, int width, int height)
	{
		mgl.glScissor(x, y, width, height);
	}

	@Override
	public void glShadeModel(int mode)
	{
		mgl.glShadeModel(mode);
	}

	@Override
	public void glStencilFunc(int func, int ref, int mask)
	{
		mgl.glStencilFunc(func, ref, mask);
	}

	@Override
	public void glStencilMask(int mask)
	{
		mgl.glStencilMask(mask);
	}

	@Override
	public void glStencilOp(int fail, int zfail, int zpass)
	{
		mgl.glStencilOp(fail, zfail, zpass);
	}

	@Override
	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer)
	{
		mgl.glTexCoordPointer(size, type, stride, pointer);
	}

	@Override
	public void glTexEnvf(int target, int pname, float param)
	{
		mgl.glTexEnvf(target, pname, param);
	}

	@Override
	public void glTexEnvfv(int target, int pname, float[] params, int offset)
	{
		mgl.glTexEnvfv(target, pname, params, offset);
	}

	@Override
	public void glTexEnvfv(int target, int pname, FloatBuffer params)
	{
		mgl.glTexEnvfv(target, pname, params);
	}

	@Override
	public void glTexEnvx(int target, int pname, int param)
	{
		mgl.glTexEnvx(target, pname, param);
	}

	@Override
	public void glTexEnvxv(int target, int pname, int[] params, int offset)
	{
		mgl.glTexEnvxv(target, pname, params, offset);
	}

	@Override
	public void glTexEnvxv(int target, int pname, IntBuffer params)
	{
		mgl.glTexEnvxv(target, pname, params);
	}

	@Override
	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels)
	{
		mgl.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}

	@Override
	public void glTexParameterf(int target, int pname, float param)
	{
		mgl.glTexParameterf(target, pname, param);
	}

	@Override
	public void glTexParameterx(int target, int pname, int param)
	{
		mgl.glTexParameterx(target, pname, param);
	}

	@Override
	public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels)
	{
		mgl.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
	}

	@Override
	public void glVertexPointer(int size, int type, int stride, Buffer pointer)
	{
		mgl.glVertexPointer(size, type, stride, pointer);
	}

	@Override
	public void glViewport(int x, int y, int width, int height)
	{
		// The viewport is not tracked; only the three matrix stacks are copied on the CPU.
		mgl.glViewport(x, y, width, height);
	}

	// GL11 calls, forwarded to the wrapped GL as a GL11.

	@Override
	public void glGetPointerv(int pname, Buffer[] params)
	{
		// From here every call goes through mgl11, which holds the wrapped GL only when it
		// implements GL11.
		mgl11.glGetPointerv(pname, params);
	}

	@Override
	public void glBindBuffer(int target, int buffer)
	{
		mgl11.glBindBuffer(target, buffer);
	}

	@Override
	public void glBufferData(int target, int size, Buffer data, int usage)
	{
		mgl11.glBufferData(target, size, data, usage);
	}

	@Override
	public void glBufferSubData(int target, int offset, int size, Buffer data)
	{
		mgl11.glBufferSubData(target, offset, size, data);
	}

	@Override
	public void glClipPlanef(int plane, float[] equation, int offset)
	{
		mgl11.glClipPlanef(plane, equation, offset);
	}

	@Override
	public void glClipPlanef(int plane, FloatBuffer equation)
	{
		mgl11.glClipPlanef(plane, equation);
	}

	@Override
	public void glClipPlanex(int plane, int[] equation, int offset)
	{
		mgl11.glClipPlanex(plane, equation, offset);
	}

	@Override
	public void glClipPlanex(int plane, IntBuffer equation)
	{
		mgl11.glClipPlanex(plane, equation);
	}

	@Override
	public void glColor4ub(byte red, byte green, byte blue, byte alpha)
	{
		mgl11.glColor4ub(red, green, blue, alpha);
	}

	@Override
	public void glColorPointer(int size, int type, int stride, int offset)
	{
		mgl11.glColorPointer(size, type, stride, offset);
	}

	@Override
	public void glDeleteBuffers(int n, int[] buffers, int offset)
	{
		mgl11.glDeleteBuffers(n, buffers, offset);
	}

	@Override
	public void glDeleteBuffers(int n, IntBuffer buffers)
	{
		mgl11.glDeleteBuffers(n, buffers);
	}

	@Override
	public void glDrawElements(int mode, int count, int type, int offset)
	{
		mgl11.glDrawElements(mode, count, type, offset);
	}

	@Override
	public void glGenBuffers(int n, int[] buffers, int offset)
	{
		mgl11.glGenBuffers(n, buffers, offset);
	}

	@Override
	public void glGenBuffers(int n, IntBuffer buffers)
	{
		mgl11.glGenBuffers(n, buffers);
	}

	@Override
	public void glGetBooleanv(int pname, boolean[] params, int offset)
	{
		// Query calls are answered by the wrapped GL, not from the CPU copies, so they report GL's
		// own state.
		mgl11.glGetBooleanv(pname, params, offset);
	}

	@Override
	public void glGetBooleanv(int pname, IntBuffer params)
	{
		mgl11.glGetBooleanv(pname, params);
	}

	@Override
	public void glGetBufferParameteriv(int target, int pname, int[] params, int offset)
	{
		mgl11.glGetBufferParameteriv(target, pname, params, offset);
	}

	@Override
	public void glGetBufferParameteriv(int target, int pname, IntBuffer params)
	{
		mgl11.glGetBufferParameteriv(target, pname, params);
	}

	@Override
	public void glGetClipPlanef(int plane, float[] equation, int offset)
	{
		mgl11.glGetClipPlanef(plane, equation, offset);
	}

	@Override
	public void glGetClipPlanef(int plane, FloatBuffer equation)
	{
		mgl11.glGetClipPlanef(plane, equation);
	}

	@Override
	public void glGetClipPlanex(int plane, int[] equation, int offset)
	{
		mgl11.glGetClipPlanex(plane, equation, offset);
	}

	@Override
	public void glGetClipPlanex(int plane, IntBuffer equation)
	{
		mgl11.glGetClipPlanex(plane, equation);
	}

	@Override
	public void glGetFixedv(int pname, int[] params, int offset)
	{
		mgl11.glGetFixedv(pname, params, offset);
	}

	@Override
	public void glGetFixedv(int pname, IntBuffer params)
	{
		mgl11.glGetFixedv(pname, params);
	}

	@Override
	public void glGetFloatv(int pname, float[] params, int offset)
	{
		mgl11.glGetFloatv(pname, params, offset);
	}

	@Override
	public void glGetFloatv(int pname, FloatBuffer params)
	{
		mgl11.glGetFloatv(pname, params);
	}

	@Override
	public void glGetLightfv(int light, int pname, float[] params, int offset)
	{
		mgl11.glGetLightfv(light, pname, params, offset);
	}

	@Override
	public void glGetLightfv(int light, int pname, FloatBuffer params)
	{
		mgl11.glGetLightfv(light, pname, params);
	}

	@Override
	public void glGetLightxv(int light, int pname, int[] params, int offset)
	{
		mgl11.glGetLightxv(light, pname, params, offset);
	}

	@Override
	public void glGetLightxv(int light, int pname, IntBuffer params)
	{
		mgl11.glGetLightxv(light, pname, params);
	}

	@Override
	public void glGetMaterialfv(int face, int pname, float[] params, int offset)
	{
		mgl11.glGetMaterialfv(face, pname, params, offset);
	}

	@Override
	public void glGetMaterialfv(int face, int pname, FloatBuffer params)
	{
		mgl11.glGetMaterialfv(face, pname, params);
	}

	@Override
	public void glGetMaterialxv(int face, int pname, int[] params, int offset)
	{
		mgl11.glGetMaterialxv(face, pname, params, offset);
	}

	@Override
	public void glGetMaterialxv(int face, int pname, IntBuffer params)
	{
		mgl11.glGetMaterialxv(face, pname, params);
	}

	@Override
	public void glGetTexEnviv(int target, int pname, int[] params, int offset)
	{
		mgl11.glGetTexEnviv(target, pname, params, offset);
	}

	@Override
	public void glGetTexEnviv(int target, int pname, IntBuffer params)
	{
		mgl11.glGetTexEnviv(target, pname, params);
	}

	@Override
	public void glGetTexEnvxv(int target, int pname, int[] params, int offset)
	{
		mgl11.glGetTexEnvxv(target, pname, params, offset);
	}

	@Override
	public void glGetTexEnvxv(int target, int pname, IntBuffer params)
	{
		mgl11.glGetTexEnvxv(target, pname, params);
	}

	@Override
	public void glGetTexParameterfv(int target, int pname, float[] params, int offset)
	{
		mgl11.glGetTexParameterfv(target, pname, params, offset);
	}

	@Override
	public void glGetTexParameterfv(int target, int pname, FloatBuffer params)
	{
		mgl11.glGetTexParameterfv(target, pname, params);
	}

	@Override
	public void glGetTexParameteriv(int target, int pname, int[] params, int offset)
	{
		mgl11.glGetTexParameteriv(target, pname, params, offset);
	}

	@Override
	public void glGetTexParameteriv(int target, int pname, IntBuffer params)
	{
		mgl11.glGetTexParameteriv(target, pname, params);
	}

	@Override
	public void glGetTexParameterxv(int target, int pname, int[] params, int offset)
	{
		mgl11.glGetTexParameterxv(target, pname, params, offset);
	}

	@Override
	public void glGetTexParameterxv(int target, int pname, IntBuffer params)
	{
		mgl11.glGetTexParameterxv(target, pname, params);
	}

	@Override
	public boolean glIsBuffer(int buffer)
	{
		return mgl11.glIsBuffer(buffer);
	}

	@Override
	public boolean glIsEnabled(int cap)
	{
		return mgl11.glIsEnabled(cap);
	}

	@Override
	public boolean glIsTexture(int texture)
	{
		return mgl11.glIsTexture(texture);
	}

	@Override
	public void glNormalPointer(int type, int stride, int offset)
	{
		mgl11.glNormalPointer(type, stride, offset);
	}

	@Override
	public void glPointParameterf(int pname, float param)
	{
		mgl11.glPointParameterf(pname, param);
	}

	@Override
	public void glPointParameterfv(int pname, float[] params, int offset)
	{
		mgl11.glPointParameterfv(pname, params, offset);
	}

	@Override
	public void glPointParameterfv(int pname, FloatBuffer params)
	{
		mgl11.glPointParameterfv(pname, params);
	}

	@Override
	public void glPointParameterx(int pname, int param)
	{
		mgl11.glPointParameterx(pname, param);
	}

	@Override
	public void glPointParameterxv(int pname, int[] params, int offset)
	{
		mgl11.glPointParameterxv(pname, params, offset);
	}

	@Override
	public void glPointParameterxv(int pname, IntBuffer params)
	{
		mgl11.glPointParameterxv(pname, params);
	}

	@Override
	public void glPointSizePointerOES(int type, int stride, Buffer pointer)
	{
		mgl11.glPointSizePointerOES(type, stride, pointer);
	}

	@Override
	public void glTexCoordPointer(int size, int type, int stride, int offset)
	{
		mgl11.glTexCoordPointer(size, type, stride, offset);
	}

	@Override
	public void glTexEnvi(int target, int pname, int param)
	{
		mgl11.glTexEnvi(target, pname, param);
	}

	@Override
	public void glTexEnviv(int target, int pname, int[] params, int offset)
	{
		mgl11.glTexEnviv(target, pname, params, offset);
	}

	@Override
	public void glTexEnviv(int target, int pname, IntBuffer params)
	{
		mgl11.glTexEnviv(target, pname, params);
	}

	@Override
	public void glTexParameterfv(int target, int pname, float[] params, int offset)
	{
		mgl11.glTexParameterfv(target, pname, params, offset);
	}

	@Override
	public void glTexParameterfv(int target, int pname, FloatBuffer params)
	{
		mgl11.glTexParameterfv(target, pname, params);
	}

	@Override
	public void glTexParameteri(int target, int pname, int param)
	{
		mgl11.glTexParameteri(target, pname, param);
	}

	@Override
	public void glTexParameteriv(int target, int pname, int[] params, int offset)
	{
		mgl11.glTexParameteriv(target, pname, params, offset);
	}

	@Override
	public void glTexParameteriv(int target, int pname, IntBuffer params)
	{
		mgl11.glTexParameteriv(target, pname, params);
	}

	@Override
	public void glTexParameterxv(int target, int pname, int[] params, int offset)
	{
		mgl11.glTexParameterxv(target, pname, params, offset);
	}

	@Override
	public void glTexParameterxv(int target, int pname, IntBuffer params)
	{
		mgl11.glTexParameterxv(target, pname, params);
	}

	@Override
	public void glVertexPointer(int size, int type, int stride, int offset)
	{
		// The offset form of a pointer call is forwarded unchanged, since buffer bindings are not
		// tracked.
		mgl11.glVertexPointer(size, type, stride, offset);
	}

	
	/** A 16.16 fixed-point value as a float. */
	private static float fixed(int x)
	{
		// Divides by 2 to the 16th, so the lower 16 bits become the fraction; for example, -32768
		// becomes -0.5.
		return x / 65536.0f;
	}
	
	/** The 16 floats from the buffer's position, which is left unchanged, as GL reads them. */
	private static float[] toFloats(FloatBuffer m)
	{
		float[] f = new float[16];
		// Absolute get(index) calls leave the buffer's position where the caller put it, so GL and
		// this copy read the same 16 values.
		int p = m.position();
		for(int i = 0; i < 16; i++)
			f[i] = m.get(p + i);
		return f;
	}
	
	private static float[] toFloats(IntBuffer m)
	{
		float[] f = new float[16];
		int p = m.position();
		// Assumes at least 16 ints from the position onward, and each is converted from 16.16 to
		// float.
		for(int i = 0; i < 16; i++)
			f[i] = fixed(m.get(p + i));
		return f;
	}
	
	private static float[] toFloats(int[] m, int offset)
	{
		float[] f = new float[16];
		// Reads 16 ints starting at offset, so the array must hold at least offset + 16 elements.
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
		/**
		 * Starts with room for four levels of 16 floats; push doubles it when a further level
		 * would not fit.
		 */
		private float[] mMatrices = new float[16 * 4];
		/** Offset of the top matrix in mMatrices. */
		private int mTop = 0;
		/**
		 * Floats 0 to 15 hold the copy of the top used by multMatrix, and 16 to 31 hold a built
		 * frustum or orthographic matrix, so the two never overlap.
		 */
		private float[] mTemp = new float[32];
		
		MatrixStack()
		{
			// Only the first level is set; mTop 0 marks it as the top, and the unused levels are
			// filled by push before they are read.
			Matrix.setIdentityM(mMatrices, 0);
		}
		
		void getMatrix(float[] m, int offset)
		{
			// Copies exactly 16 floats from the top, so the caller's array must have room from
			// offset to offset + 15.
			System.arraycopy(mMatrices, mTop, m, offset, 16);
		}
		
		void loadIdentity()
		{
			// Resets only the top level; the levels below keep the values pushed earlier.
			Matrix.setIdentityM(mMatrices, mTop);
		}
		
		void loadMatrix(float[] m, int offset)
		{
			// Overwrites the top with 16 floats from the given offset.
			System.arraycopy(m, offset, mMatrices, mTop, 16);
		}
		
		/** top = top * m, as glMultMatrix does. */
		void multMatrix(float[] m, int offset)
		{
			// multiplyMM gives undefined results when its result overlaps an input, so the top is
			// copied to mTemp before being written over.
			System.arraycopy(mMatrices, mTop, mTemp, 0, 16);
			// The product mTemp * m is written back into the top slot, making the old top the left
			// side as GL requires.
			Matrix.multiplyMM(mMatrices, mTop, mTemp, 0, m, offset);
		}
		
		void push()
		{
			// The new top needs floats mTop + 16 to mTop + 31, so it fits only when mTop + 32 is
			// within the array; with 64 floats and mTop 48, 80 > 64 forces growth.
			if(mTop + 32 > mMatrices.length)
			{
				// Doubling keeps growth rare, for example 64 floats become 128, giving room for
				// eight levels.
				float[] larger = new float[mMatrices.length * 2];
				System.arraycopy(mMatrices, 0, larger, 0, mMatrices.length);
				mMatrices = larger;
			}
			// The copy is made before mTop moves, so the new level starts equal to the level
			// below, as glPushMatrix requires.
			System.arraycopy(mMatrices, mTop, mMatrices, mTop + 16, 16);
			mTop += 16;
		}
		
		void pop()
		{
			// mTop 0 is the bottom level; the check keeps the offset from going negative, so extra
			// pops do nothing.
			if(mTop > 0)
				mTop -= 16;
		}
		
		void translate(float x, float y, float z)
		{
			// Applies the translation to the top in place as top = top * T.
			Matrix.translateM(mMatrices, mTop, x, y, z);
		}
		
		void rotate(float angle, float x, float y, float z)
		{
			// Matrix.rotateM normalizes the axis itself, like glRotatef, so a non-unit axis such
			// as (0, 0, 2) rotates the same as (0, 0, 1).
			Matrix.rotateM(mMatrices, mTop, angle, x, y, z);
		}
		
		void scale(float x, float y, float z)
		{
			// Scales the first three columns of the top, which is the same as top = top * S.
			Matrix.scaleM(mMatrices, mTop, x, y, z);
		}
		
		void frustum(float left, float right, float bottom, float top, float near, float far)
		{
			// Written to mTemp at 16 so that multMatrix can use mTemp 0 to 15 for its copy of the
			// top without overwriting this matrix.
			Matrix.frustumM(mTemp, 16, left, right, bottom, top, near, far);
			// Multiplying onto the top, rather than loading, keeps the matrix already on the
			// stack, just as glFrustum does.
			multMatrix(mTemp, 16);
		}
		
		void ortho(float left, float right, float bottom, float top, float near, float far)
		{
			// Uses the same scratch slot as frustum; the two never run at once, so sharing mTemp
			// is fine within a single thread.
			Matrix.orthoM(mTemp, 16, left, right, bottom, top, near, far);
			multMatrix(mTemp, 16);
		}
	}
}
