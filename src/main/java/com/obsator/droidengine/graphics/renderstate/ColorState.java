package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing render states and additional information about colours and colour modes. The RenderState represents the colour of the next objects that
 * will be drawn.
 * 
 */
public class ColorState extends RenderState {

	/**
	 * Integer constant representing the RED color.
	 */
	public static final int	COLOR_RED		= 0;

	/**
	 * Integer constant representing the GREEN color.
	 */
	public static final int	COLOR_GREEN		= 1;

	/**
	 * Integer constant representing the BLUE color.
	 */
	public static final int	COLOR_BLUE		= 2;

	/**
	 * Integer constant representing the YELLOW color.
	 */
	public static final int	COLOR_YELLOW	= 3;

	/**
	 * Integer constant representing the MAGENTA color.
	 */
	public static final int	COLOR_MAGENTA	= 4;

	/**
	 * Integer constant representing the CYAN color.
	 */
	public static final int	COLOR_CYAN		= 5;

	/**
	 * Integer constant representing the WHITE color.
	 */
	public static final int	COLOR_WHITE		= 6;

	/**
	 * Integer constant representing the BLACK color.
	 */
	public static final int	COLOR_BLACK		= 7;

	/**
	 * Integer constant representing "other" colors.
	 */
	public static final int	COLOR_OTHER		= 8;

	/**
	 * Integer constant representing the COLOR_ADD color mode.
	 */
	public static final int	COLOR_ADD		= 9;

	/**
	 * Integer constant representing the COLOR_SUB color mode.
	 */
	public static final int	COLOR_SUB		= 10;

	/**
	 * Float array (4 components: red, green, blue, alpha) representing the colour.
	 * 
	 * @see RenderState
	 */
	private float[]			color;

	/**
	 * Boolean value representing if dithering is enabled or not.
	 */
	protected boolean		dithering;

	/**
	 * Empty constructor. Creates a WHITE colour and disables dithering by default.
	 */
	public ColorState() {
		this.color = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		this.dithering = false;
	}

	/**
	 * Constructor with parameters. Creates a colour from given components and disables dithering by default.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public ColorState(final float r, final float g, final float b, final float a) {
		this.color = new float[] { r, g, b, a };
		this.dithering = false;
	}

	/**
	 * Constructor with parameters. Creates the colour using integer constants (e.g. COLOR_YELLOW) and disables dithering by default.
	 * 
	 * @param c the colour (integer constant)
	 */
	public ColorState(final int c) {
		// COLOR_OTHER, COLOR_ADD, COLOR_SUB and any unknown value leave color null here, and the
		// check below then falls back to white.
		switch (c) {
			case COLOR_RED:
				this.color = new float[] { 1.0f, 0.0f, 0.0f, 1.0f };
				break;
			case COLOR_GREEN:
				this.color = new float[] { 0.0f, 1.0f, 0.0f, 1.0f };
				break;
			case COLOR_BLUE:
				this.color = new float[] { 0.0f, 0.0f, 1.0f, 1.0f };
				break;
			case COLOR_YELLOW:
				this.color = new float[] { 1.0f, 1.0f, 0.0f, 1.0f };
				break;
			case COLOR_MAGENTA:
				this.color = new float[] { 1.0f, 0.0f, 1.0f, 1.0f };
				break;
			case COLOR_CYAN:
				this.color = new float[] { 0.0f, 1.0f, 1.0f, 1.0f };
				break;
			case COLOR_BLACK:
				this.color = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
				break;
			case COLOR_WHITE:
				this.color = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
				break;
			default:
				break;
		}
		if (this.color == null) {
			this.color = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		}
		this.dithering = false;
	}

	/**
	 * Applies dithering (controller slot 1), for the flat colour and the per-vertex colours alike.
	 */
	protected final void applyDithering(final GL10 gl) {
		final boolean state = RSStateController.queryState(RSStateController.DITHER_ENABLE);
		// The dither switch goes to GL only when the cached slot differs from the wanted value, or
		// when firstRun for slot 1 is false.
		if (this.dithering && (state == false || RSStateController.firstRun[RSStateController.DITHER_ENABLE] == false)) {
			gl.glEnable(GL10.GL_DITHER);
			RSStateController.setState(RSStateController.DITHER_ENABLE, true);
		} else if (this.dithering == false && (state == true || RSStateController.firstRun[RSStateController.DITHER_ENABLE] == false)) {
			gl.glDisable(GL10.GL_DITHER);
			RSStateController.setState(RSStateController.DITHER_ENABLE, false);
		}
	}

	/**
	 * Applies the current colour to the framebuffer.
	 */
	public void applyRenderState(final GL10 gl) {
		applyDithering(gl);
		// Disables the colour array (controller slot 12)
		if (RSStateController.queryState(RSStateController.COLOR_ARRAY_ENABLE) == true || RSStateController.firstRun[RSStateController.COLOR_ARRAY_ENABLE] == false) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			RSStateController.setState(RSStateController.COLOR_ARRAY_ENABLE, false);
		}
		// Applies the current colour (controller slot 16)
		if (RSStateController.queryVariable(RSStateController.CURRENT_COLOR, this.color) == false) {
			gl.glColor4f(this.color[0], this.color[1], this.color[2], this.color[3]);
			RSStateController.setVariable(RSStateController.CURRENT_COLOR, this.color);
		}

	}

	/**
	 * Changes the colour using given values (adds to or subtracts from the current colour, clamped to [0.0f, 1.0f]).
	 * 
	 * @param mode the desired colour mode (COLOR_ADD or COLOR_SUB)
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public void changeColor(final int mode, final float r, final float g, final float b, final float a) {
		// Only the upper bound is clamped when adding and only the lower bound when subtracting.
		// Adding 0.5 to red at 0.8 gives 1.0, but adding -2.0 gives -1.2, which is left unclamped.
		// An unknown mode does nothing.
		switch (mode) {
			case COLOR_ADD:
				this.color[0] += r;
				this.color[1] += g;
				this.color[2] += b;
				this.color[3] += a;
				if (this.color[0] > 1.0f) {
					this.color[0] = 1.0f;
				}

				if (this.color[1] > 1.0f) {
					this.color[1] = 1.0f;
				}

				if (this.color[2] > 1.0f) {
					this.color[2] = 1.0f;
				}

				if (this.color[3] > 1.0f) {
					this.color[3] = 1.0f;
				}
				break;
			case COLOR_SUB:
				this.color[0] -= r;
				this.color[1] -= g;
				this.color[2] -= b;
				this.color[3] -= a;
				if (this.color[0] < 0.0f) {
					this.color[0] = 0.0f;
				}

				if (this.color[1] < 0.0f) {
					this.color[1] = 0.0f;
				}

				if (this.color[2] < 0.0f) {
					this.color[2] = 0.0f;
				}

				if (this.color[3] < 0.0f) {
					this.color[3] = 0.0f;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks if two colours are equal.
	 * 
	 * @param rs the colour to compare
	 * @return true if the colours are equal
	 */
	public boolean equals(final RenderState rs) {
		if (rs instanceof ColorState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final ColorState c = (ColorState) rs;
		// The dithering flag is part of equality, so two identical colours that differ only in
		// dithering are not equal.
		return Arrays.equals(this.color, c.color) && this.dithering == c.dithering;
	}

	/**
	 * Gets the current colour.
	 * 
	 * @return the current colour, containing the red, green, blue and alpha components
	 */
	public float[] getColor() {
		return this.color;
	}

	/**
	 * Gets the pre-defined colour constant matching the current colour.
	 * 
	 * @return the matching colour constant, or COLOR_OTHER if none matches
	 */
	public final int getDefaultColor() {
		// The checks use exact float equality, so a colour that reached 1.0f through changeColor
		// clamping matches, but 0.9999f gives COLOR_OTHER.
		if (color[0] == 1.0f && color[1] == 0.0f && color[2] == 0.0f && color[3] == 1.0f) {
			return COLOR_RED;
		}
		if (color[0] == 0.0f && color[1] == 1.0f && color[2] == 0.0f && color[3] == 1.0f) {
			return COLOR_GREEN;
		}
		if (color[0] == 0.0f && color[1] == 0.0f && color[2] == 1.0f && color[3] == 1.0f) {
			return COLOR_BLUE;
		}
		if (color[0] == 1.0f && color[1] == 1.0f && color[2] == 0.0f && color[3] == 1.0f) {
			return COLOR_YELLOW;
		}
		if (color[0] == 1.0f && color[1] == 0.0f && color[2] == 1.0f && color[3] == 1.0f) {
			return COLOR_MAGENTA;
		}
		if (color[0] == 0.0f && color[1] == 1.0f && color[2] == 1.0f && color[3] == 1.0f) {
			return COLOR_CYAN;
		}
		if (color[0] == 0.0f && color[1] == 0.0f && color[2] == 0.0f && color[3] == 1.0f) {
			return COLOR_BLACK;
		}
		if (color[0] == 1.0f && color[1] == 1.0f && color[2] == 1.0f && color[3] == 1.0f) {
			return COLOR_WHITE;
		}
		return COLOR_OTHER;
	}

	/**
	 * Gets whether the dithering is enabled or not.
	 * 
	 * @return a boolean representing the current value for dithering
	 */
	public boolean isDitheringEnabled() {
		return this.dithering;
	}

	/**
	 * Sets a new current colour using the red, green, blue and alpha components.
	 * 
	 * @param r the red component
	 * @param g the green component
	 * @param b the blue component
	 * @param a the alpha component
	 */
	public void setColor(final float r, final float g, final float b, final float a) {
		this.color[0] = r;
		this.color[1] = g;
		this.color[2] = b;
		this.color[3] = a;
	}

	/**
	 * Sets a new current colour using pre-defined colours (i.e. COLOR_CYAN).
	 * 
	 * @param c the colour constant (as integer)
	 */
	public void setColor(final int c) {
		// Unknown constants, including COLOR_OTHER, COLOR_ADD and COLOR_SUB, leave the colour
		// unchanged.
		switch (c) {
			case COLOR_RED:
				this.color[0] = 1.0f;
				this.color[1] = 0.0f;
				this.color[2] = 0.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_GREEN:
				this.color[0] = 0.0f;
				this.color[1] = 1.0f;
				this.color[2] = 0.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_BLUE:
				this.color[0] = 0.0f;
				this.color[1] = 0.0f;
				this.color[2] = 1.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_YELLOW:
				this.color[0] = 1.0f;
				this.color[1] = 1.0f;
				this.color[2] = 0.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_MAGENTA:
				this.color[0] = 1.0f;
				this.color[1] = 0.0f;
				this.color[2] = 1.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_CYAN:
				this.color[0] = 0.0f;
				this.color[1] = 1.0f;
				this.color[2] = 1.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_BLACK:
				this.color[0] = 0.0f;
				this.color[1] = 0.0f;
				this.color[2] = 0.0f;
				this.color[3] = 1.0f;
				break;
			case COLOR_WHITE:
				this.color[0] = 1.0f;
				this.color[1] = 1.0f;
				this.color[2] = 1.0f;
				this.color[3] = 1.0f;
				break;
			default:
				break;
		}
	}

	/**
	 * Enables or disables dithering.
	 * 
	 * @param enabled a boolean containing the current value for dithering
	 */
	public void setDithering(final boolean enabled) {
		this.dithering = enabled;
	}

}
