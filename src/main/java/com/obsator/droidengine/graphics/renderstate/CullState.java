package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing render states and information about enabling/disabling face culling. The RenderStates represent face culling for the objects that will be
 * drawn.
 * 
 */
public final class CullState extends RenderState {

	/**
	 * Integer constant representing the counter-clockwise (CCW) direction.
	 */
	public static final int	FACE_CCW	= 0;

	/**
	 * Integer constant representing the clockwise (CW) direction.
	 */
	public static final int	FACE_CW		= 1;

	/**
	 * Integer constant representing the front face culling state.
	 */
	public static final int	CULL_FRONT	= 2;

	/**
	 * Integer constant representing the back face culling state.
	 */
	public static final int	CULL_BACK	= 3;

	/**
	 * Integer constant representing the culling state that eliminates all the faces of an object.
	 */
	public static final int	CULL_ALL	= 4;

	/**
	 * Boolean value representing if the face culling is enabled or not.
	 */
	private boolean			enable;

	/**
	 * Integer representing the front face assignation direction.
	 */
	private int				frontFace;

	/**
	 * Integer representing the face culling mode.
	 */
	private int				faceToCull;

	/**
	 * Empty constructor. Face culling is disabled; the front face assignation direction and the face culling mode are set to default values (CCW and
	 * CULL_BACK).
	 */
	public CullState() {
		this.enable = false;
		this.frontFace = FACE_CCW;
		this.faceToCull = CULL_BACK;
	}

	/**
	 * Constructor with parameters. The front face assignation and the culling mode are set to default values (CCW and CULL_BACK).
	 * 
	 * @param enable a boolean representing the new status for the face culling (on or off)
	 */
	public CullState(final boolean enable) {
		this.enable = enable;
		this.frontFace = FACE_CCW;
		this.faceToCull = CULL_BACK;
	}

	/**
	 * Constructor with parameters.
	 * 
	 * @param enable a boolean value representing the new status for the face culling (on or off)
	 * @param frontFace the assignation of the front face (CCW or CW)
	 * @param faceToCull the face to eliminate (CULL_FRONT, CULL_BACK or CULL_ALL)
	 */
	public CullState(final boolean enable, final int frontFace, final int faceToCull) {
		this.enable = enable;
		// An invalid front face or cull mode falls back to CCW and CULL_BACK. The setters below
		// instead keep the old value.
		if (frontFace == FACE_CCW || frontFace == FACE_CW) {
			this.frontFace = frontFace;
		} else {
			this.frontFace = FACE_CCW;
		}
		if (faceToCull == CULL_FRONT || faceToCull == CULL_BACK || faceToCull == CULL_ALL) {
			this.faceToCull = faceToCull;
		} else {
			this.faceToCull = CULL_BACK;
		}
	}

	public final void applyRenderState(final GL10 gl) {
		// Enables/disables the face culling (controller slot 2)
		boolean state = RSStateController.queryState(RSStateController.CULL_ENABLE);
		// Enable and disable go to GL only when the cached slot 2 differs, or when firstRun for
		// that slot is false.
		if (this.enable && (state == false || RSStateController.firstRun[RSStateController.CULL_ENABLE] == false)) {
			gl.glEnable(GL10.GL_CULL_FACE);
			RSStateController.setState(RSStateController.CULL_ENABLE, true);
		} else if (this.enable == false && (state == true || RSStateController.firstRun[RSStateController.CULL_ENABLE] == false)) {
			gl.glDisable(GL10.GL_CULL_FACE);
			RSStateController.setState(RSStateController.CULL_ENABLE, false);
		}
		// Select the front face assignation (slot 18) and the face to cull (slot 19), if face culling is enabled
		if (this.enable) {
			// Unlike the switches, these variable slots have no firstRun override, so they rely
			// only on the controller's initial cached value.
			state = RSStateController.queryVariable(RSStateController.FRONT_FACE, frontFace);
			if (frontFace == FACE_CCW && state == false) {
				gl.glFrontFace(GL10.GL_CCW);
				RSStateController.setVariable(RSStateController.FRONT_FACE, frontFace);
			} else if (frontFace == FACE_CW && state == false) {
				gl.glFrontFace(GL10.GL_CW);
				RSStateController.setVariable(RSStateController.FRONT_FACE, frontFace);
			}
			state = RSStateController.queryVariable(RSStateController.FACE_TO_CULL, faceToCull);
			if (faceToCull == CULL_FRONT && state == false) {
				gl.glCullFace(GL10.GL_FRONT);
				RSStateController.setVariable(RSStateController.FACE_TO_CULL, faceToCull);
			} else if (faceToCull == CULL_BACK && state == false) {
				gl.glCullFace(GL10.GL_BACK);
				RSStateController.setVariable(RSStateController.FACE_TO_CULL, faceToCull);
			} else if (faceToCull == CULL_ALL && state == false) {
				// GL_FRONT_AND_BACK culls every polygon, so nothing drawn with CULL_ALL is
				// visible, although points and lines still draw.
				gl.glCullFace(GL10.GL_FRONT_AND_BACK);
				RSStateController.setVariable(RSStateController.FACE_TO_CULL, faceToCull);
			}
		}
	}

	/**
	 * This overloads equals(Object), so collections still compare by identity. All three fields
	 * count even when culling is off.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof CullState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final CullState c = (CullState) rs;
		return this.enable == c.enable && this.frontFace == c.frontFace && this.faceToCull == c.faceToCull;
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Gets the face culling mode.<br>
	 * 
	 * @return the face culling mode as an integer
	 */
	public final int getFaceToCull() {
		return this.faceToCull;
	}

	/**
	 * Gets the front face assignation direction.<br>
	 * 
	 * @return the front face assignation direction as an integer (the default is CCW)
	 */
	public final int getFrontFace() {
		return this.frontFace;
	}

	/**
	 * Gets whether the face culling is enabled or not.<br>
	 * 
	 * @return a boolean representing the current state for face culling (on or off)
	 */
	public final boolean isEnable() {
		return this.enable;
	}

	/**
	 * Enables or disables the face culling.<br>
	 * The functions glFrontFace() and glCullFace() are called only if the parameter is true.
	 * 
	 * @param enable the new state for face culling (on or off)
	 */
	public final void setEnable(final boolean enable) {
		this.enable = enable;
	}

	/**
	 * Sets the face culling parameters.
	 * 
	 * @param enable a boolean value representing the new status for the face culling (on or off)
	 * @param frontFace the assignation of the front face (CCW or CW)
	 * @param faceToCull the face to eliminate (CULL_FRONT, CULL_BACK or CULL_ALL)
	 */
	public final void setFaceCulling(final boolean enable, final int frontFace, final int faceToCull) {
		// Invalid frontFace or faceToCull values are ignored, so the previous value is kept, while
		// enable is always taken.
		this.enable = enable;
		if (frontFace == FACE_CCW || frontFace == FACE_CW) {
			this.frontFace = frontFace;
		}
		if (faceToCull == CULL_FRONT || faceToCull == CULL_BACK || faceToCull == CULL_ALL) {
			this.faceToCull = faceToCull;
		}
	}

	/**
	 * Sets the face culling mode.
	 * 
	 * @param faceToCull the face to eliminate (CULL_FRONT, CULL_BACK or CULL_ALL)
	 */
	public final void setFaceToCull(final int faceToCull) {
		if (faceToCull == CULL_FRONT || faceToCull == CULL_BACK || faceToCull == CULL_ALL) {
			this.faceToCull = faceToCull;
		}
	}

	/**
	 * Sets the front face assignation direction.
	 * 
	 * @param frontFace the front face assignation direction (FACE_CCW or FACE_CW)
	 */
	public final void setFrontFace(final int frontFace) {
		if (frontFace == FACE_CCW || frontFace == FACE_CW) {
			this.frontFace = frontFace;
		}
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
