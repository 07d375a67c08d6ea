/*
 * Applies a hint state and a shade state to a recording GL and checks the exact calls each issues,
 * in order.
 */
package com.obsator.droidengine.graphics.renderstate;

import static org.junit.Assert.assertEquals;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.RecordingGL;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class HintShadeStateTest
{
	@Test
	public void qualityFlagsAndShadingModelMapToGLConstants()
	{
		RSStateController.init();
		RecordingGL rec = new RecordingGL();

		new HintState(HintState.HINT_NICEST, HintState.HINT_FASTEST, HintState.HINT_DONT_CARE, HintState.HINT_NICEST).applyRenderState(rec.gl);
		new ShadeState(ShadeState.SHADE_FLAT).applyRenderState(rec.gl);

		// The four hint arguments map in order to perspective correction, point smoothing, line
		// smoothing and fog, and the shade model call comes after them.
		assertEquals(Arrays.asList(
				"glHint(" + GL10.GL_PERSPECTIVE_CORRECTION_HINT + ", " + GL10.GL_NICEST + ")",
				"glHint(" + GL10.GL_POINT_SMOOTH_HINT + ", " + GL10.GL_FASTEST + ")",
				"glHint(" + GL10.GL_LINE_SMOOTH_HINT + ", " + GL10.GL_DONT_CARE + ")",
				"glHint(" + GL10.GL_FOG_HINT + ", " + GL10.GL_NICEST + ")",
				"glShadeModel(" + GL10.GL_FLAT + ")"), rec.calls);
	}
}
