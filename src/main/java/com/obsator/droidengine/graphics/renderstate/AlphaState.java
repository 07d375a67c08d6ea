package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing render states for enabling/disabling alpha test and blending.
 * 
 */
public final class AlphaState extends RenderState {

	/**
	 * Integer constant representing the alpha test state.
	 */
	public static final int					ALPHA_TEST	= 0;

	/**
	 * Integer constant representing the blending state.
	 */
	public static final int					BLENDING	= 1;

	/**
	 * Boolean representing the elements of the render state (whether the alpha test and the blending are enabled or not).
	 */
	private boolean							enableAlphaTest, enableBlending;

	/**
	 * Empty constructor.<br>
	 * Both alpha test and blending are disabled by default.
	 * 
	 * @see RenderState
	 */
	public AlphaState() {
		this.enableAlphaTest = false;
		this.enableBlending = false;
	}

	/**
	 * Constructor with parameters.
	 * 
	 * @param alphaTest the boolean value (on or off) for alpha test
	 * @param blending the boolean value (on or off) for blending
	 */
	public AlphaState(final boolean alphaTest, final boolean blending) {
		this.enableAlphaTest = alphaTest;
		this.enableBlending = blending;
	}

	/**
	 * Each switch is sent to GL only when the cached controller slot differs from the wanted
	 * value, or when firstRun for that slot is false, so that the first apply sets GL whatever the
	 * cache holds.
	 */
	public final void applyRenderState(final GL10 gl) {
		// Applies the alpha test (controller slot 6)
		boolean state = RSStateController.queryState(RSStateController.ALPHATEST_ENABLE);
		// Alpha test keeps fragments with alpha strictly greater than 0.0f, so fully transparent
		// texels are dropped and any non-zero alpha passes.
		if (this.enableAlphaTest && (state == false || RSStateController.firstRun[RSStateController.ALPHATEST_ENABLE] == false)) {
			gl.glEnable(GL10.GL_ALPHA_TEST);
			gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
			RSStateController.setState(RSStateController.ALPHATEST_ENABLE, true);
		} else if (this.enableAlphaTest == false && (state == true || RSStateController.firstRun[RSStateController.ALPHATEST_ENABLE] == false)) {
			gl.glDisable(GL10.GL_ALPHA_TEST);
			RSStateController.setState(RSStateController.ALPHATEST_ENABLE, false);
		}
		// Applies the blending function (controller slot 7)
		state = RSStateController.queryState(RSStateController.BLENDING_ENABLE);
		// Turning blending on also turns depth writes off, and turning it off turns them back on,
		// so the depth mask is tied to slot 7. A state that changes the depth mask elsewhere will
		// leave that slot's cache out of step.
		if (this.enableBlending && (state == false || RSStateController.firstRun[RSStateController.BLENDING_ENABLE] == false)) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glDepthMask(false);
			// Standard "over" blending: a source alpha of 0.25 gives 25% source and 75%
			// destination.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			RSStateController.setState(RSStateController.BLENDING_ENABLE, true);
		} else if (this.enableBlending == false && (state == true || RSStateController.firstRun[RSStateController.BLENDING_ENABLE] == false)) {
			gl.glDisable(GL10.GL_BLEND);
			gl.glDepthMask(true);
			RSStateController.setState(RSStateController.BLENDING_ENABLE, false);
		}
	}

	/**
	 * This overloads equals(Object) rather than overriding it, so collections and callers holding
	 * an Object reference still use identity. A null argument fails the instanceof test and
	 * returns false.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof AlphaState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final AlphaState a = (AlphaState) rs;
		return this.enableAlphaTest == a.enableAlphaTest && this.enableBlending == a.enableBlending;
	}

	/* ********************************** PUBLIC METHODS ********************************** */
	/**
	 * Gets whether the alpha test is enabled or not.<br>
	 * 
	 * @return a boolean containing the current value (on or off)
	 */
	public final boolean isEnableAlphaTest() {
		return this.enableAlphaTest;
	}

	/**
	 * Gets whether the blending is enabled or not.<br>
	 * 
	 * @return a boolean containing the current value (on or off)
	 */
	public final boolean isEnableBlending() {
		return this.enableBlending;
	}

	/**
	 * Enables or disables the alpha test.
	 * 
	 * @param enable the boolean value (on or off)
	 */
	public final void setEnableAlphaTest(final boolean enable) {
		this.enableAlphaTest = enable;
	}

	/**
	 * Enables or disables the blending.
	 * 
	 * @param enable the boolean value (on or off)
	 */
	public final void setEnableBlending(final boolean enable) {
		this.enableBlending = enable;
	}

	/**
	 * Sets the parameters of the AlphaState.
	 * 
	 * @param alphaTest the boolean value (on or off) for alpha test
	 * @param blending the boolean value (on or off) for blending
	 */
	public final void setTrasparency(final boolean alphaTest, final boolean blending) {
		this.enableAlphaTest = alphaTest;
		this.enableBlending = blending;
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
