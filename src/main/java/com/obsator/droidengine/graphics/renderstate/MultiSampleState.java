package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing the anti-aliasing switches: multisampling and the edge smoothing of points and lines.
 * 
 */
public final class MultiSampleState extends RenderState {

	/**
	 * Boolean values representing whether multisampling, point smoothing and line smoothing are enabled or not.
	 */
	private boolean	multisample, pointSmooth, lineSmooth;

	/**
	 * Empty constructor. Multisampling and edge smoothing are disabled.
	 */
	public MultiSampleState() {
		this.multisample = false;
		this.pointSmooth = false;
		this.lineSmooth = false;
	}

	/**
	 * Constructor with parameters.
	 * 
	 * @param multisample whether multisampling is enabled
	 * @param pointSmooth whether the edges of points are smoothed
	 * @param lineSmooth whether the edges of lines are smoothed
	 */
	public MultiSampleState(final boolean multisample, final boolean pointSmooth, final boolean lineSmooth) {
		this.multisample = multisample;
		this.pointSmooth = pointSmooth;
		this.lineSmooth = lineSmooth;
	}

	/**
	 * Each switch goes to GL only when its cached controller slot differs from the wanted value, or when firstRun for that slot is false: multisampling
	 * (slot 3), point smoothing (slot 8) and line smoothing (slot 9).
	 */
	public final void applyRenderState(final GL10 gl) {
		// Each block below follows the same rule. A switch is sent when the cached value differs
		// from the wanted one, or when firstRun for its slot is false, and the cache is then
		// updated to the value sent.
		boolean state = RSStateController.queryState(RSStateController.MULTISAMPLE_ENABLE);
		if (this.multisample && (state == false || RSStateController.firstRun[RSStateController.MULTISAMPLE_ENABLE] == false)) {
			gl.glEnable(GL10.GL_MULTISAMPLE);
			RSStateController.setState(RSStateController.MULTISAMPLE_ENABLE, true);
		} else if (this.multisample == false && (state == true || RSStateController.firstRun[RSStateController.MULTISAMPLE_ENABLE] == false)) {
			gl.glDisable(GL10.GL_MULTISAMPLE);
			RSStateController.setState(RSStateController.MULTISAMPLE_ENABLE, false);
		}
		// The same rule is applied to point smoothing.
		state = RSStateController.queryState(RSStateController.POINT_SMOOTH_ENABLE);
		if (this.pointSmooth && (state == false || RSStateController.firstRun[RSStateController.POINT_SMOOTH_ENABLE] == false)) {
			gl.glEnable(GL10.GL_POINT_SMOOTH);
			RSStateController.setState(RSStateController.POINT_SMOOTH_ENABLE, true);
		} else if (this.pointSmooth == false && (state == true || RSStateController.firstRun[RSStateController.POINT_SMOOTH_ENABLE] == false)) {
			gl.glDisable(GL10.GL_POINT_SMOOTH);
			RSStateController.setState(RSStateController.POINT_SMOOTH_ENABLE, false);
		}
		// The same rule is applied to line smoothing.
		state = RSStateController.queryState(RSStateController.LINE_SMOOTH_ENABLE);
		if (this.lineSmooth && (state == false || RSStateController.firstRun[RSStateController.LINE_SMOOTH_ENABLE] == false)) {
			gl.glEnable(GL10.GL_LINE_SMOOTH);
			RSStateController.setState(RSStateController.LINE_SMOOTH_ENABLE, true);
		} else if (this.lineSmooth == false && (state == true || RSStateController.firstRun[RSStateController.LINE_SMOOTH_ENABLE] == false)) {
			gl.glDisable(GL10.GL_LINE_SMOOTH);
			RSStateController.setState(RSStateController.LINE_SMOOTH_ENABLE, false);
		}
	}

	/**
	 * This overloads equals(RenderState). A null rs fails instanceof and gives false.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof MultiSampleState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final MultiSampleState m = (MultiSampleState) rs;
		return this.multisample == m.multisample && this.pointSmooth == m.pointSmooth && this.lineSmooth == m.lineSmooth;
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Gets whether multisampling is enabled or not.
	 * 
	 * @return true if multisampling is enabled
	 */
	public final boolean isMultiSampleEnable() {
		return this.multisample;
	}

	/**
	 * Sets multisampling and the edge smoothing of points and lines.
	 * 
	 * @param multisample whether multisampling is enabled
	 * @param pointSmooth whether the edges of points are smoothed
	 * @param lineSmooth whether the edges of lines are smoothed
	 */
	public final void setAntialiasing(final boolean multisample, final boolean pointSmooth, final boolean lineSmooth) {
		// The setters only store values. GL changes on the next applyRenderState.
		this.multisample = multisample;
		this.pointSmooth = pointSmooth;
		this.lineSmooth = lineSmooth;
	}

	/**
	 * Sets the edge smoothing of points and lines; multisampling is left as it is.
	 * 
	 * @param pointSmooth whether the edges of points are smoothed
	 * @param lineSmooth whether the edges of lines are smoothed
	 */
	public final void setEdgeSmoothing(final boolean pointSmooth, final boolean lineSmooth) {
		this.pointSmooth = pointSmooth;
		this.lineSmooth = lineSmooth;
	}

	/**
	 * Enables or disables multisampling; the edge smoothing is left as it is.
	 * 
	 * @param multisample whether multisampling is enabled
	 */
	public final void setMultiSampleEnable(final boolean multisample) {
		this.multisample = multisample;
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
