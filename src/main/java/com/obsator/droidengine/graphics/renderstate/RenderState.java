package com.obsator.droidengine.graphics.renderstate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class of the render states a {@link com.obsator.droidengine.graphics.Node} holds in its eleven render-state slots (0 colour, 1 culling, 2 clearing,
 * 3 polygon, 4 shading, 5 depth, 6 texture, 7 fog, 8 multisample, 9 hints, 10 alpha).<br>
 * Each state sends its settings to GL through {@link com.obsator.droidengine.graphics.RSStateController}, which skips the GL calls whose value is already
 * in force.
 * 
 */
public abstract class RenderState {

	/**
	 * Sends the settings of this state to GL.
	 * 
	 * @param gl the GL interface to draw with
	 */
	public abstract void applyRenderState(GL10 gl);

	/**
	 * Tells whether the given state is of the same kind and holds the same settings as this one.
	 * 
	 * @param rs the state to compare
	 * @return true if both states would set GL the same way
	 */
	public abstract boolean equals(RenderState rs);
}
