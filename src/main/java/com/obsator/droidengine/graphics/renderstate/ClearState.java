package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing information about clearing (or resetting) the framebuffers: clear colour and clear depth.
 * 
 */
public final class ClearState extends RenderState {

	/**
	 * Float array (4 components: red, green, blue, alpha) representing the clear colour.
	 * 
	 * @see RenderState
	 */
	private float[]				clearColor;

	/**
	 * Float representing the clear depth value.
	 */
	private float				clearDepth;

	/**
	 * Empty constructor. The default clear colour is [0.0f, 0.0f, 0.0f, 1.0f] and the default clear depth is 1.0f.
	 */
	public ClearState() {
		this.clearColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
		this.clearDepth = 1.0f;
	}

	/**
	 * Constructor with parameters for setting the clear colour.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public ClearState(final float r, final float g, final float b, final float a) {
		this.clearColor = new float[] { r, g, b, a };
		this.clearDepth = 1.0f;
	}

	/**
	 * Constructor with parameters for setting the clear colour and clear depth.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 * @param depth the depth value that will be used to clear the depth buffer
	 */
	public ClearState(final float r, final float g, final float b, final float a, final float depth) {
		this.clearColor = new float[] { r, g, b, a };
		this.clearDepth = depth;
	}

	/**
	 * Clear colour and depth are plain values with no enable switch, so each one is resent only
	 * when the controller reports a different value in its slot.
	 */
	public final void applyRenderState(final GL10 gl) {
		// Sets the clear colour (controller slot 14)
		if (RSStateController.queryVariable(RSStateController.CURRENT_CLEAR_COLOR, this.clearColor) == false) {
			gl.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
			// The controller is handed this instance's array. Whether it copies the values decides
			// if later in-place edits through setClearColor are seen as changes.
			RSStateController.setVariable(RSStateController.CURRENT_CLEAR_COLOR, this.clearColor);
		}
		// Sets the clear depth (controller slot 15)
		if (RSStateController.queryVariable(RSStateController.CURRENT_CLEAR_DEPTH, this.clearDepth) == false) {
			gl.glClearDepthf(this.clearDepth);
			RSStateController.setVariable(RSStateController.CURRENT_CLEAR_DEPTH, this.clearDepth);
		}
	}

	/**
	 * Colours are compared element by element with Arrays.equals, and depth is compared with ==,
	 * so a NaN depth never equals anything.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof ClearState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final ClearState c = (ClearState) rs;
		return Arrays.equals(this.clearColor, c.clearColor) && this.clearDepth == c.clearDepth;
	}

	/* ********************************** PUBLIC METHODS ********************************** */
	/**
	 * Gets the clear colour.<br>
	 * 
	 * @return the clear colour (an array of four floats: red, green, blue, and alpha components)
	 */
	public final float[] getClearColor() {
		// The internal array is returned, not a copy, so a caller that writes into it changes this
		// state directly.
		return this.clearColor;
	}

	/**
	 * Gets the clear depth value.<br>
	 * 
	 * @return a float containing the value used to clear the depth buffer (the default is 1.0f)
	 */
	public final float getClearDepth() {
		return this.clearDepth;
	}

	/**
	 * Sets the clear colour.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public final void setClearColor(final float r, final float g, final float b, final float a) {
		// The existing array is overwritten in place, so anyone holding the array from
		// getClearColor sees the new values.
		this.clearColor[0] = r;
		this.clearColor[1] = g;
		this.clearColor[2] = b;
		this.clearColor[3] = a;
	}

	/**
	 * Sets the clear depth value.
	 * 
	 * @param depth the depth value that will be used to clear the depth buffer
	 */
	public final void setClearDepth(final float depth) {
		this.clearDepth = depth;
	}

	/**
	 * Sets both the clear colour and the clear depth.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 * @param depth the depth value that will be used to clear the depth buffer
	 */
	public final void setClearing(final float r, final float g, final float b, final float a, final float depth) {
		this.clearColor[0] = r;
		this.clearColor[1] = g;
		this.clearColor[2] = b;
		this.clearColor[3] = a;
		this.clearDepth = depth;
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
