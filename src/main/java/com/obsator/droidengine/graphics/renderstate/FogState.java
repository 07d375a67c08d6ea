package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing the RenderStates and other information about fogging.<br>
 * The fogmode can be LINEAR_FOG, GL_EXP (EXP_FOG) or GL_EXP2 (EXP2_FOG).
 * 
 */
public final class FogState extends RenderState {

	/**
	 * Integer constant for the linear fog mode.
	 */
	public static final int	LINEAR_FOG	= 0;

	/**
	 * Integer constant for the GL_EXP (exponential) fog mode.
	 */
	public static final int	EXP_FOG		= 1;

	/**
	 * Integer constant for the GL_EXP2 (exponential) fog mode.
	 */
	public static final int	EXP2_FOG	= 2;

	/**
	 * Boolean value that represents if fogging is enabled or not.
	 */
	private boolean			enable;

	/**
	 * Integer representing the type of fogging applied.
	 */
	private int				fogMode;

	/**
	 * Float representing the value for fogging density.
	 */
	private float			fogDensity;

	/**
	 * Float representing the value for fogging start.
	 */
	private float			fogStart;

	/**
	 * Float representing the value for fogging end.
	 */
	private float			fogEnd;

	/**
	 * Float array representing the colour of the fogging.
	 */
	private float[]			color;

	/**
	 * Initializes a RenderState object using default values: fogging disabled, fogging mode LINEAR_FOG, fogging density 1.0f, fogging start 0.0f, fogging end
	 * 1.0f and colour white [1.0f, 1.0f, 1.0f, 1.0f].
	 * 
	 * @see RenderState
	 */
	public FogState() {
		this.enable = false;
		this.fogMode = LINEAR_FOG;
		this.fogDensity = 1.0f;
		this.fogStart = 0.0f;
		this.fogEnd = 1.0f;
		this.color = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	}

	/**
	 * Constructor with parameters.
	 * 
	 * @param enable a boolean value that represents if fogging is enabled or not
	 * @param fogMode an integer representing the type of fogging applied
	 * @param fogDensity a float representing the value for fogging density
	 * @param fogStart a float representing the value for fogging start
	 * @param fogEnd a float representing the value for fogging end
	 * @param color a float array representing the colour of the fogging
	 * @see RenderState
	 */
	public FogState(final boolean enable, final int fogMode, final float fogDensity, final float fogStart, final float fogEnd, final float[] color) {
		this.enable = enable;

		// An invalid mode falls back to LINEAR_FOG. Density is clamped to [0, 1], so 1.5 becomes
		// 1.0 and -0.2 becomes 0.0.
		if (fogMode == LINEAR_FOG || fogMode == EXP_FOG || fogMode == EXP2_FOG) {
			this.fogMode = fogMode;
		} else {
			this.fogMode = LINEAR_FOG;
		}

		if (fogDensity > 1.0f) {
			this.fogDensity = 1.0f;
		} else if (fogDensity < 0.0f) {
			this.fogDensity = 0.0f;
		} else {
			this.fogDensity = fogDensity;
		}

		this.fogStart = fogStart;
		this.fogEnd = fogEnd;

		// The caller's array is kept by reference, not copied, and is not checked. A null or short
		// array only fails later, when glFogfv runs or when setColor writes into it.
		this.color = color;
	}

	/**
	 * Constructor with parameters. The fog end is set to 1.0f and the fog start set to 0.0f.
	 * 
	 * @param enable a boolean value that represents if fogging is enabled or not
	 * @param fogMode an integer representing the type of fogging applied
	 * @param fogDensity a float representing the value for fogging density
	 * @param color a float array representing the colour of the fogging
	 * @see RenderState
	 */
	public FogState(final boolean enable, final int fogMode, final float fogDensity, final float[] color) {
		// Start and end are fixed at 0.0f and 1.0f. They matter only for LINEAR_FOG, where
		// distances are measured in eye space.
		this.enable = enable;

		if (fogMode == LINEAR_FOG || fogMode == EXP_FOG || fogMode == EXP2_FOG) {
			this.fogMode = fogMode;
		} else {
			this.fogMode = LINEAR_FOG;
		}

		if (fogDensity > 1.0f) {
			this.fogDensity = 1.0f;
		} else if (fogDensity < 0.0f) {
			this.fogDensity = 0.0f;
		} else {
			this.fogDensity = fogDensity;
		}

		this.fogStart = 0.0f;
		this.fogEnd = 1.0f;

		this.color = color;
	}

	public final void applyRenderState(final GL10 gl) {
		// Enables/disables the fogging (controller slot 0)
		boolean state = RSStateController.queryState(RSStateController.FOG_ENABLE);
		// The fog switch goes to GL only when the cached slot 0 differs, or when firstRun for that
		// slot is false.
		if (this.enable && (state == false || RSStateController.firstRun[RSStateController.FOG_ENABLE] == false)) {
			gl.glEnable(GL10.GL_FOG);
			RSStateController.setState(RSStateController.FOG_ENABLE, true);
		} else if (this.enable == false && (state == true || RSStateController.firstRun[RSStateController.FOG_ENABLE] == false)) {
			gl.glDisable(GL10.GL_FOG);
			RSStateController.setState(RSStateController.FOG_ENABLE, false);
		}
		// Mode, density, range and colour are sent only while fog is enabled, and each one only if
		// its cached slot differs. Changes made while fog is off wait for the next enabled apply.
		if (this.enable) {
			// Select the fogging mode (slot 20), then density, start, end and colour (slots 21 to 24)
			state = RSStateController.queryVariable(RSStateController.FOG_MODE, this.fogMode);
			if (this.fogMode == LINEAR_FOG && state == false) {
				// glFogx is given GL enum values for the mode, which is the usual way to pass an
				// enum through the fixed-point call.
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
				RSStateController.setVariable(RSStateController.FOG_MODE, this.fogMode);
			} else if (this.fogMode == EXP_FOG && state == false) {
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
				RSStateController.setVariable(RSStateController.FOG_MODE, this.fogMode);
			} else if (this.fogMode == EXP2_FOG && state == false) {
				gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP2);
				RSStateController.setVariable(RSStateController.FOG_MODE, this.fogMode);
			}
			// Density is used only by EXP_FOG and EXP2_FOG, and start and end only by LINEAR_FOG,
			// but all of them are still synced whatever the mode.
			if (RSStateController.queryVariable(RSStateController.FOG_DENSITY, this.fogDensity) == false) {
				gl.glFogf(GL10.GL_FOG_DENSITY, this.fogDensity);
				RSStateController.setVariable(RSStateController.FOG_DENSITY, this.fogDensity);
			}

			if (RSStateController.queryVariable(RSStateController.FOG_START, this.fogStart) == false) {
				gl.glFogf(GL10.GL_FOG_START, this.fogStart);
				RSStateController.setVariable(RSStateController.FOG_START, this.fogStart);
			}

			if (RSStateController.queryVariable(RSStateController.FOG_END, this.fogEnd) == false) {
				gl.glFogf(GL10.GL_FOG_END, this.fogEnd);
				RSStateController.setVariable(RSStateController.FOG_END, this.fogEnd);
			}

			if (RSStateController.queryVariable(RSStateController.CURRENT_FOG_COLOR, this.color) == false) {
				// glFogfv reads four floats from offset 0, so the colour array must hold at least
				// four elements.
				gl.glFogfv(GL10.GL_FOG_COLOR, this.color, 0);
				RSStateController.setVariable(RSStateController.CURRENT_FOG_COLOR, this.color);
			}
		}
	}

	public final boolean equals(final RenderState rs) {
		if (rs instanceof FogState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final FogState f = (FogState) rs;
		// This overloads equals(Object), so collections still use identity. Floats are compared
		// with ==, so NaN values never match. The colour array is compared element by element.
		return this.enable == f.enable && this.fogMode == f.fogMode && this.fogDensity == f.fogDensity && this.fogStart == f.fogStart && this.fogEnd == f.fogEnd && Arrays
				.equals(this.color, f.color);
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Gets the fog colour.<br>
	 * 
	 * @return a float array (4 components: r, g, b, a) representing the fog colour
	 */
	public final float[] getColor() {
		return this.color;
	}

	/**
	 * Gets the fog density.<br>
	 * 
	 * @return a float representing the fog density (going from 0.0f to 1.0f)
	 */
	public final float getFogDensity() {
		return this.fogDensity;
	}

	/**
	 * Gets the fog end.<br>
	 * 
	 * @return a float representing the fog end
	 */
	public final float getFogEnd() {
		return this.fogEnd;
	}

	/**
	 * Gets the fog mode.<br>
	 * Return values are defined as public final static integer constants in the FogState class.
	 * 
	 * @return an integer representing the current fog mode
	 */
	public final int getFogMode() {
		return this.fogMode;
	}

	/**
	 * Gets the fog start.<br>
	 * 
	 * @return A float representing the fog start
	 */
	public final float getFogStart() {
		return this.fogStart;
	}

	/**
	 * Tells whether fogging is enabled or not.<br>
	 * 
	 * @return true if fogging is enabled, otherwise false
	 */
	public final boolean isEnable() {
		return this.enable;
	}

	/**
	 * Sets the fog colour.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public final void setColor(final float r, final float g, final float b, final float a) {
		// Writes go into the shared array, so a caller holding the array given to the constructor
		// or to setFogging sees the change.
		this.color[0] = r;
		this.color[1] = g;
		this.color[2] = b;
		this.color[3] = a;
	}

	/**
	 * Enables or disables the fog.<br>
	 * The last settings are retained.
	 * 
	 * @param enable the new state for the fog
	 */
	public final void setEnable(final boolean enable) {
		this.enable = enable;
	}

	/**
	 * Sets the fog density.
	 * 
	 * @param density the fog density (if a value greater than 1.0f is used 1.0f will be the security value; if a value lower than 0.0f is used 0.0f will be
	 *            the security value)
	 */
	public final void setFogDensity(final float density) {
		if (density > 1.0f) {
			this.fogDensity = 1.0f;
		} else if (density < 0.0f) {
			this.fogDensity = 0.0f;
		} else {
			this.fogDensity = density;
		}
	}

	/**
	 * Sets the fog end.
	 * 
	 * @param end the fog end value
	 */
	public final void setFogEnd(final float end) {
		this.fogEnd = end;
	}

	/**
	 * Sets the fog mode.
	 * 
	 * @param mode the fog mode value (LINEAR_FOG, EXP_FOG or EXP2_FOG). The values are defined as public final static integer constants in the FogState
	 *            class
	 */
	public final void setFogMode(final int mode) {
		if (mode == LINEAR_FOG || mode == EXP_FOG || mode == EXP2_FOG) {
			this.fogMode = mode;
		}
	}

	/**
	 * Sets the fog start.<br>
	 * 
	 * @param start the fog start
	 */
	public final void setFogStart(final float start) {
		this.fogStart = start;
	}

	/**
	 * Sets all the parameters of the fogging.
	 * 
	 * @param enable the new state for the fogging (disabled or enabled)
	 * @param fogMode the mode for the fogging (LINEAR_FOG, EXP_FOG or EXP2_FOG)
	 * @param density the density of the fog (going from 0.0f to 1.0f)
	 * @param start the start of the fogging
	 * @param end the end of the fogging
	 * @param color the colour of the fogging (RGBA)
	 */
	public final void setFogging(	final boolean enable,
									final int fogMode,
									final float density,
									final float start,
									final float end,
									final float[] color) {
		this.enable = enable;
		// An invalid mode keeps the previous mode, while the constructors fall back to LINEAR_FOG.
		// The colour array is stored by reference.
		if (fogMode == LINEAR_FOG || fogMode == EXP_FOG || fogMode == EXP2_FOG) {
			this.fogMode = fogMode;
		}
		if (density > 1.0f) {
			this.fogDensity = 1.0f;
		} else if (density < 0.0f) {
			this.fogDensity = 0.0f;
		} else {
			this.fogDensity = density;
		}
		this.fogStart = start;
		this.fogEnd = end;
		this.color = color;
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */
}
