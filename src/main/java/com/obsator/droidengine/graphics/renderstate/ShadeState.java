package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing the shading model (smooth or flat) of the objects that will be drawn.
 * 
 */
public final class ShadeState extends RenderState {

	/**
	 * Integer constant representing smooth shading (GL_SMOOTH: colours are interpolated between the vertices). It is the default.
	 */
	public static final int	SHADE_SMOOTH	= 0;

	/**
	 * Integer constant representing flat shading (GL_FLAT: each primitive takes the colour of one vertex).
	 */
	public static final int	SHADE_FLAT		= 1;

	/**
	 * Integer representing the shading model.
	 */
	private int				shadeModel;

	/**
	 * Empty constructor. The shading model is SHADE_SMOOTH.
	 */
	public ShadeState() {
		this.shadeModel = SHADE_SMOOTH;
	}

	/**
	 * Constructor with parameters. An unknown shading model falls back to SHADE_SMOOTH.
	 * 
	 * @param shadeModel the shading model (SHADE_SMOOTH or SHADE_FLAT)
	 */
	public ShadeState(final int shadeModel) {
		// Any value other than the two models becomes SHADE_SMOOTH, so shadeModel is always 0 or
		// 1.
		if (shadeModel == SHADE_SMOOTH || shadeModel == SHADE_FLAT) {
			this.shadeModel = shadeModel;
		} else {
			this.shadeModel = SHADE_SMOOTH;
		}
	}

	public final void applyRenderState(final GL10 gl) {
		// Selects the shading model (controller slot 29), only if the cached model differs
		final boolean state = RSStateController.queryVariable(RSStateController.SHADE_MODEL, this.shadeModel);
		// The cache holds the engine constant, not the GL one. Since shadeModel is always 0 or 1,
		// one of the two branches runs whenever the cached model differs.
		if (this.shadeModel == SHADE_SMOOTH && state == false) {
			gl.glShadeModel(GL10.GL_SMOOTH);
			RSStateController.setVariable(RSStateController.SHADE_MODEL, this.shadeModel);
		} else if (this.shadeModel == SHADE_FLAT && state == false) {
			gl.glShadeModel(GL10.GL_FLAT);
			RSStateController.setVariable(RSStateController.SHADE_MODEL, this.shadeModel);
		}
	}

	/**
	 * This overloads equals(RenderState). A null rs fails instanceof and gives false.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof ShadeState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		return this.shadeModel == ((ShadeState) rs).shadeModel;
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Gets the shading model.<br>
	 * 
	 * @return the shading model (SHADE_SMOOTH or SHADE_FLAT)
	 */
	public final int getShadingModel() {
		return this.shadeModel;
	}

	/**
	 * Sets the shading model. An unknown value keeps the current model.
	 * 
	 * @param shadeModel the shading model (SHADE_SMOOTH or SHADE_FLAT)
	 */
	public final void setShadingModel(final int shadeModel) {
		// Invalid values are ignored, so the model keeps its last valid value.
		if (shadeModel == SHADE_SMOOTH || shadeModel == SHADE_FLAT) {
			this.shadeModel = shadeModel;
		}
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
