package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Colour state of the node slot 0: either the flat colour of {@link ColorState} or one colour per vertex (RGBA, in vertex order) sent through the GL
 * colour array.<br>
 * The per-vertex colours are either a custom array or one of the default paintings MULTI_RGB to MULTI_FADE, whose shared buffers are built by
 * {@link #createDefaultMultiColorBuffers()}.
 * 
 */
public final class MultiColorState extends ColorState {

	/**
	 * Default painting: red, green, blue, repeated over the vertices.
	 */
	public static final int		MULTI_RGB				= 11;

	/**
	 * Default painting: cyan, magenta, yellow, repeated over the vertices.
	 */
	public static final int		MULTI_CMY				= 12;

	/**
	 * Default painting: red, yellow, green, cyan, blue, magenta, repeated over the vertices.
	 */
	public static final int		MULTI_RAINBOW			= 13;

	/**
	 * Default painting: white and black, alternating over the vertices.
	 */
	public static final int		MULTI_BLACK_WHITE		= 14;

	/**
	 * Default painting: opaque white and transparent white, alternating over the vertices.
	 */
	public static final int		MULTI_FADE				= 15;

	/**
	 * Number of vertices each default painting covers: the largest default geometry, the sphere whose texture mapping is
	 * {@link TextureState#MAP_TO_SPHERE2} (240 vertices).
	 */
	private static final int	DEFAULT_VERTICES		= 240;

	/**
	 * Shared by every MultiColorState that picks a default painting. Instances keep a reference to these buffers, not a copy.
	 */
	public static FloatBuffer	rgbBuffer				= null;
	public static FloatBuffer	cmyBuffer				= null;
	public static FloatBuffer	rainbowBuffer			= null;
	public static FloatBuffer	blackWhiteBuffer		= null;
	public static FloatBuffer	fadeBuffer				= null;

	/**
	 * Call this before building any MultiColorState with a default painting. Until it runs, a default painting leaves the state flat coloured. The buffers
	 * are built only once.
	 */
	public static final void createDefaultMultiColorBuffers() {
		// The early return happens only when all five buffers exist. If any one is null, all five
		// are rebuilt as new buffers.
		if (rgbBuffer != null && cmyBuffer != null && rainbowBuffer != null && blackWhiteBuffer != null && fadeBuffer != null) {
			return;
		}
		// Each pattern is RGBA, four floats per colour. MULTI_RGB, for example, is 3 colours in 12
		// floats.
		rgbBuffer = createPainting(new float[] { 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1 });
		cmyBuffer = createPainting(new float[] { 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1 });
		rainbowBuffer = createPainting(new float[] { 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1, 1, 1, 0, 0, 1, 1, 1, 0, 1, 1 });
		blackWhiteBuffer = createPainting(new float[] { 1, 1, 1, 1, 0, 0, 0, 1 });
		fadeBuffer = createPainting(new float[] { 1, 1, 1, 1, 1, 1, 1, 0 });
	}

	/**
	 * Builds a direct buffer of DEFAULT_VERTICES colours repeating the given RGBA pattern, rewound to its first colour.
	 */
	private static FloatBuffer createPainting(final float[] pattern) {
		// This is 960 floats. Every pattern length (8, 12 or 24) divides it, so each painting ends
		// on a whole pattern.
		final float[] colors = new float[DEFAULT_VERTICES * 4];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = pattern[i % pattern.length];
		}
		// 4 bytes per float gives 3840 bytes. GL reads a direct buffer in native byte order.
		final ByteBuffer vbb = ByteBuffer.allocateDirect(colors.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		final FloatBuffer buffer = vbb.asFloatBuffer();
		buffer.put(colors);
		// put left the position at the end. glColorPointer reads from the position, so it is
		// rewound to 0.
		buffer.position(0);
		return buffer;
	}

	/**
	 * The per-vertex colours in force, or null when the state is flat coloured.
	 */
	private FloatBuffer			colorBuffer;

	/**
	 * The buffer holding the custom colours of this state, kept so that new custom colours of the same length are written in place.
	 */
	private FloatBuffer			customBuffer;

	/**
	 * Empty constructor. A flat WHITE colour.
	 */
	public MultiColorState() {
		super();
	}

	/**
	 * Constructor with parameters. A flat colour from the given components.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public MultiColorState(final float r, final float g, final float b, final float a) {
		super(r, g, b, a);
	}

	/**
	 * Constructor with parameters. A default painting (MULTI_RGB to MULTI_FADE) over a white flat colour, or else a flat colour constant of
	 * {@link ColorState} (e.g. COLOR_YELLOW).
	 * 
	 * @param code the painting or colour constant
	 */
	public MultiColorState(final int code) {
		super(code);
		// setMultiColors ignores codes that are not paintings, so a flat colour constant stays
		// flat.
		setMultiColors(code);
	}

	/**
	 * Constructor with parameters. Custom per-vertex colours over a white flat colour.
	 * 
	 * @param rgbaVec the colours, four floats (r, g, b, a) per vertex
	 */
	public MultiColorState(final float[] rgbaVec) {
		super();
		setMultiColors(rgbaVec);
	}

	/**
	 * Without per-vertex colours this is the flat colour of {@link ColorState}. Otherwise dithering is applied the same way, the colour
	 * array is enabled (slot 12) and the colour pointer is set when the cached buffer (slot 17) is another one.
	 */
	public final void applyRenderState(final GL10 gl) {
		// A null buffer means flat colour. Dithering and the colour array are then handled only by
		// ColorState.
		if (this.colorBuffer == null) {
			super.applyRenderState(gl);
			return;
		}
		applyDithering(gl);
		// The colour array is enabled when the cache says it is off, or when firstRun for this
		// slot is false.
		if (RSStateController.queryState(RSStateController.COLOR_ARRAY_ENABLE) == false || RSStateController.firstRun[RSStateController.COLOR_ARRAY_ENABLE] == false) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			RSStateController.setState(RSStateController.COLOR_ARRAY_ENABLE, true);
		}
		// The cache compares buffer identity. Custom colours rewritten in place keep the same
		// buffer, so the pointer is not set again and GL reads the new values from the same
		// memory.
		if (RSStateController.queryVariable(RSStateController.CURRENT_COLOR_BUFFER, this.colorBuffer) == false) {
			// The colours are client memory: a bound array buffer would turn the pointer into an offset into that VBO. Pointers already set keep
			// their own buffers.
			if (DeviceConfiguration.supportsVBO) {
				((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			}
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
			RSStateController.setVariable(RSStateController.CURRENT_COLOR_BUFFER, this.colorBuffer);
		}
	}

	/**
	 * Besides the flat colour and dithering, the per-vertex colours must be the same buffer.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof MultiColorState == false) {
			return false;
		}
		// Buffers are compared by identity. Two states holding equal custom colours in separate
		// buffers are not equal.
		return super.equals(rs) && this.colorBuffer == ((MultiColorState) rs).colorBuffer;
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Drops the per-vertex colours: the flat colour is drawn again.
	 */
	public final void clearMultiColors() {
		// customBuffer is kept, so a later custom array of the same length is written back into
		// it.
		this.colorBuffer = null;
	}

	/**
	 * Gets the default painting in use.
	 * 
	 * @return MULTI_RGB to MULTI_FADE, or COLOR_OTHER for a flat colour or custom colours
	 */
	public final int getDefaultPainting() {
		final FloatBuffer b = this.colorBuffer;
		if (b == null) {
			return COLOR_OTHER;
		}
		// Only the five shared buffers are recognised. Custom colours give COLOR_OTHER even if
		// they match a painting.
		return b == rgbBuffer ? MULTI_RGB : b == cmyBuffer ? MULTI_CMY : b == rainbowBuffer ? MULTI_RAINBOW : b == blackWhiteBuffer ? MULTI_BLACK_WHITE
				: b == fadeBuffer ? MULTI_FADE : COLOR_OTHER;
	}

	/**
	 * Gets whether per-vertex colours are drawn instead of the flat colour.
	 * 
	 * @return true if per-vertex colours are in force
	 */
	public final boolean isMultiColored() {
		return this.colorBuffer != null;
	}

	/**
	 * Selects a default painting. Any other value leaves the colours as they are.
	 * 
	 * @param code MULTI_RGB, MULTI_CMY, MULTI_RAINBOW, MULTI_BLACK_WHITE or MULTI_FADE
	 */
	public final void setMultiColors(final int code) {
		switch (code) {
			case MULTI_RGB:
				// Before createDefaultMultiColorBuffers has run, each of these assigns null, which
				// drops any per-vertex colours already in force.
				this.colorBuffer = rgbBuffer;
				break;
			case MULTI_CMY:
				this.colorBuffer = cmyBuffer;
				break;
			case MULTI_RAINBOW:
				this.colorBuffer = rainbowBuffer;
				break;
			case MULTI_BLACK_WHITE:
				this.colorBuffer = blackWhiteBuffer;
				break;
			case MULTI_FADE:
				this.colorBuffer = fadeBuffer;
				break;
			default:
				break;
		}
	}

	/**
	 * Sets custom per-vertex colours. The array is copied; colours of the same length as the previous custom ones are written into the same buffer.
	 * 
	 * @param rgbaVec the colours, four floats (r, g, b, a) per vertex, in vertex order
	 */
	public final void setMultiColors(final float[] rgbaVec) {
		// Capacity is counted in floats, so a new buffer is made only when the float count
		// changes. A length that is not a multiple of 4 is not rejected.
		if (this.customBuffer == null || this.customBuffer.capacity() != rgbaVec.length) {
			final ByteBuffer vbb = ByteBuffer.allocateDirect(rgbaVec.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			this.customBuffer = vbb.asFloatBuffer();
		}
		// The position is reset before the put, because the previous put left it at the end, and
		// reset again after so GL reads from the first colour.
		this.customBuffer.position(0);
		this.customBuffer.put(rgbaVec);
		this.customBuffer.position(0);
		this.colorBuffer = this.customBuffer;
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
