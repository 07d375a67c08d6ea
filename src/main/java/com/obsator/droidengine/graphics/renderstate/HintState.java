package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class containing the quality hints (glHint) for perspective correction, point smoothing, line smoothing and fogging.<br>
 * Each hint is a quality flag: HINT_DONT_CARE (0, the GL default), HINT_FASTEST (1) or HINT_NICEST (2).
 * 
 */
public final class HintState extends RenderState {

	/**
	 * Quality flag leaving the choice to the driver (GL_DONT_CARE).
	 */
	public static final int	HINT_DONT_CARE	= 0;

	/**
	 * Quality flag asking for the fastest rendering (GL_FASTEST).
	 */
	public static final int	HINT_FASTEST	= 1;

	/**
	 * Quality flag asking for the nicest rendering (GL_NICEST).
	 */
	public static final int	HINT_NICEST		= 2;

	/**
	 * Integers representing the quality flag of each hint.
	 */
	private int				perspective, point, line, fog;

	/**
	 * Empty constructor. Every hint is HINT_DONT_CARE.
	 */
	public HintState() {
		this.perspective = HINT_DONT_CARE;
		this.point = HINT_DONT_CARE;
		this.line = HINT_DONT_CARE;
		this.fog = HINT_DONT_CARE;
	}

	/**
	 * Constructor with parameters. An unknown quality flag falls back to HINT_DONT_CARE.
	 * 
	 * @param perspective the quality flag for perspective correction
	 * @param point the quality flag for point smoothing
	 * @param line the quality flag for line smoothing
	 * @param fog the quality flag for fogging
	 */
	public HintState(final int perspective, final int point, final int line, final int fog) {
		// this() runs first so that a flag setHints rejects is left at HINT_DONT_CARE instead of
		// an unset value.
		this();
		setHints(perspective, point, line, fog);
	}

	/**
	 * Each hint is sent only when its cached controller slot holds another flag: perspective correction (slot 26), point smoothing (slot 27), line smoothing
	 * (slot 28) and fog (slot 25).
	 */
	public final void applyRenderState(final GL10 gl) {
		// The cache holds the engine flag (0 to 2), not the GL constant. glHint is called only
		// when the cached flag differs, and the cache is updated right after, so a following state
		// with the same flag costs no GL call.
		if (RSStateController.queryVariable(RSStateController.PERSP_HINT, this.perspective) == false) {
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, toGL(this.perspective));
			RSStateController.setVariable(RSStateController.PERSP_HINT, this.perspective);
		}
		if (RSStateController.queryVariable(RSStateController.POINT_SMOOTH_HINT, this.point) == false) {
			gl.glHint(GL10.GL_POINT_SMOOTH_HINT, toGL(this.point));
			RSStateController.setVariable(RSStateController.POINT_SMOOTH_HINT, this.point);
		}
		if (RSStateController.queryVariable(RSStateController.LINE_SMOOTH_HINT, this.line) == false) {
			gl.glHint(GL10.GL_LINE_SMOOTH_HINT, toGL(this.line));
			RSStateController.setVariable(RSStateController.LINE_SMOOTH_HINT, this.line);
		}
		if (RSStateController.queryVariable(RSStateController.FOG_HINT, this.fog) == false) {
			gl.glHint(GL10.GL_FOG_HINT, toGL(this.fog));
			RSStateController.setVariable(RSStateController.FOG_HINT, this.fog);
		}
	}

	/**
	 * This overloads equals(RenderState) and does not override Object.equals. A null rs fails
	 * instanceof and gives false.
	 */
	public final boolean equals(final RenderState rs) {
		if (rs instanceof HintState == false) {
			return false;
		}
		if (this == rs) {
			return true;
		}
		final HintState h = (HintState) rs;
		return this.perspective == h.perspective && this.point == h.point && this.line == h.line && this.fog == h.fog;
	}

	/* ********************************** PUBLIC METHODS ********************************** */

	/**
	 * Gets the quality flag for fogging.
	 * 
	 * @return HINT_DONT_CARE, HINT_FASTEST or HINT_NICEST
	 */
	public final int getFogHint() {
		return this.fog;
	}

	/**
	 * Gets the quality flag for perspective correction.
	 * 
	 * @return HINT_DONT_CARE, HINT_FASTEST or HINT_NICEST
	 */
	public final int getPerspectiveCorrectionHint() {
		return this.perspective;
	}

	/**
	 * Sets the four quality flags. An unknown flag keeps the current value of that hint.
	 * 
	 * @param perspective the quality flag for perspective correction
	 * @param point the quality flag for point smoothing
	 * @param line the quality flag for line smoothing
	 * @param fog the quality flag for fogging
	 */
	public final void setHints(final int perspective, final int point, final int line, final int fog) {
		if (isFlag(perspective)) {
			this.perspective = perspective;
		}
		if (isFlag(point)) {
			this.point = point;
		}
		if (isFlag(line)) {
			this.line = line;
		}
		if (isFlag(fog)) {
			this.fog = fog;
		}
	}

	/* ***************************** END OF PUBLIC METHODS ******************************** */

	private static boolean isFlag(final int flag) {
		// Only 0, 1 and 2 are accepted, so the fields always hold a valid flag.
		return flag == HINT_DONT_CARE || flag == HINT_FASTEST || flag == HINT_NICEST;
	}

	/**
	 * Maps a quality flag to its GL constant.
	 */
	private static int toGL(final int flag) {
		// Any value other than HINT_FASTEST or HINT_NICEST maps to GL_DONT_CARE.
		if (flag == HINT_FASTEST) {
			return GL10.GL_FASTEST;
		}
		if (flag == HINT_NICEST) {
			return GL10.GL_NICEST;
		}
		return GL10.GL_DONT_CARE;
	}
}
