package com.obsator.droidengine.graphics.renderstate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing the way the front and the back faces of polygons are rendered (filled, as lines or as points).<br>
 * OpenGL ES 1.x has no polygon mode (glPolygonMode), and polygons are always filled: this state keeps its values, which are exported and imported with
 * the scene, but sends nothing to GL.
 * 
 */
public final class PolygonState extends RenderState {

	/**
	 * Integer constant selecting both the front and the back faces.
	 */
	public static final int	FRONT_AND_BACK	= 0;

	/**
	 * Integer constant selecting the front faces.
	 */
	public static final int	FRONT			= 1;

	/**
	 * Integer constant selecting the back faces.
	 */
	public static final int	BACK			= 2;

	/**
	 * Integer constant for filled polygons (the default).
	 */
	public static final int	MODE_FILL		= 0;

	/**
	 * Integer constant for polygons drawn as their edges.
	 */
	public static final int	MODE_LINE		= 1;

	/**
	 * Integer constant for polygons drawn as their vertices.
	 */
	public static final int	MODE_POINT		= 2;

	/**
	 * Integers representing the render mode of the front faces and of the back faces.
	 */
	private int				polyFrontFace, polyBackFace;

	/**
	 * Empty constructor. Both faces are filled.
	 */
	public PolygonState() {
		this.polyFrontFace = MODE_FILL;
		this.polyBackFace = MODE_FILL;
	}

	/**
	 * Constructor with parameters. The faces not selected are filled.
	 * 
	 * @param toChange the faces to set (FRONT_AND_BACK, FRONT or BACK)
	 * @param mode the render mode (MODE_FILL, MODE_LINE or MODE_POINT)
	 */
	public PolygonState(final int toChange, final int mode) {
		this();
		// this() runs first, so any face not selected, and both faces on invalid input, stay
		// MODE_FILL.
		setPolyRenderMode(toChange, mode);
	}

	/**
	 * Does nothing: OpenGL ES 1.x cannot draw polygons other than filled.
	 */
	public final void applyRenderState(final GL10 gl) {
	}

	/**
	 * The modes are compared even though nothing is sent to GL, so states with different modes are
	 * unequal even though they draw the same.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof PolygonState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final PolygonState p = (PolygonState) rs;
		return this.polyFrontFace == p.polyFrontFace && this.polyBackFace == p.polyBackFace;
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Gets the render mode of the back faces.
	 * 
	 * @return MODE_FILL, MODE_LINE or MODE_POINT
	 */
	public final int getPolyBackFace() {
		return this.polyBackFace;
	}

	/**
	 * Gets the render mode of the front faces.
	 * 
	 * @return MODE_FILL, MODE_LINE or MODE_POINT
	 */
	public final int getPolyFrontFace() {
		return this.polyFrontFace;
	}

	/**
	 * Sets the render mode of the given faces. An unknown face or mode leaves the state unchanged.
	 * 
	 * @param toChange the faces to set (FRONT_AND_BACK, FRONT or BACK)
	 * @param mode the render mode (MODE_FILL, MODE_LINE or MODE_POINT)
	 */
	public final void setPolyRenderMode(final int toChange, final int mode) {
		// An invalid mode is rejected before either face is touched, so no face is partly updated.
		if (mode != MODE_FILL && mode != MODE_LINE && mode != MODE_POINT) {
			return;
		}
		// FRONT_AND_BACK passes both tests and sets both faces. An unknown toChange passes neither
		// and changes nothing.
		if (toChange == FRONT_AND_BACK || toChange == FRONT) {
			this.polyFrontFace = mode;
		}
		if (toChange == FRONT_AND_BACK || toChange == BACK) {
			this.polyBackFace = mode;
		}
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
