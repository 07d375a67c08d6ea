/*
 * Checks that a multi-colour state draws per-vertex colours from its default painting buffers
 * through the GL colour array, and turns that array off again once its colours are cleared.
 */
package com.obsator.droidengine.graphics.renderstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.RecordingGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class MultiColorStateTest
{
	@Test
	public void paintingCodeDrawsPerVertexColoursUntilCleared()
	{
		RSStateController.init();
		// The default painting buffers must exist before a painting code is applied.
		MultiColorState.createDefaultMultiColorBuffers();
		RecordingGL rec = new RecordingGL();

		// Codes 0 to 7 are flat colours, 11 to 15 the default paintings.
		assertFalse(new MultiColorState(ColorState.COLOR_YELLOW).isMultiColored());
		MultiColorState state = new MultiColorState(MultiColorState.MULTI_RGB);
		assertEquals(MultiColorState.MULTI_RGB, state.getDefaultPainting());

		state.applyRenderState(rec.gl);
		assertTrue(rec.calls.toString(), rec.calls.contains("glEnableClientState(" + GL10.GL_COLOR_ARRAY + ")"));
		// With four floats per vertex, indices 4 and 5 are the second vertex's red and green, here
		// 0 and 1.
		assertEquals(0.0f, MultiColorState.rgbBuffer.get(4), 0.0f);   // second vertex: green
		assertEquals(1.0f, MultiColorState.rgbBuffer.get(5), 0.0f);

		rec.calls.clear();
		state.clearMultiColors();
		state.applyRenderState(rec.gl);
		assertEquals(ColorState.COLOR_OTHER, state.getDefaultPainting());
		assertTrue(rec.calls.toString(), rec.calls.contains("glDisableClientState(" + GL10.GL_COLOR_ARRAY + ")"));
	}
}
