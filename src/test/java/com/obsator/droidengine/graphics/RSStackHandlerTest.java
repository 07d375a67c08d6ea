package com.obsator.droidengine.graphics;

import static org.junit.Assert.assertTrue;

import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.RenderState;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class RSStackHandlerTest
{
	/** Pushes and applies a node's states, as Node.draw does before drawing its subtree. */
	private static void enter(RenderState[] rs, GL10 gl)
	{
		RSStackHandler.pushState(rs);
		for(RenderState s : rs)
			if(s != null) s.applyRenderState(gl);
	}

	@Test
	public void childColourAndCullingDoNotLeakToItsSibling()
	{
		RSStateController.init();
		RSStackHandler.init();
		RecordingGL rec = new RecordingGL();
		// One slot per Node state index. A null slot means the node sets no state of that kind.
		RenderState[] parent = new RenderState[11];
		parent[Node.COLOR_STATE] = new ColorState(ColorState.COLOR_WHITE);
		parent[Node.CULL_STATE] = new CullState(false);
		RenderState[] child = new RenderState[11];
		child[Node.COLOR_STATE] = new ColorState(ColorState.COLOR_RED);
		child[Node.CULL_STATE] = new CullState(true);

		enter(parent, rec.gl);
		enter(child, rec.gl);
		// Cleared so that only the calls made by popState are checked.
		rec.calls.clear();
		// Popping the child must re-apply the parent's white colour and put culling back to
		// disabled.
		RSStackHandler.popState(rec.gl);

		// The sibling drawn next, with no states of its own, finds the parent's states in GL.
		assertTrue(rec.calls.toString(), rec.calls.contains("glColor4f(1.0, 1.0, 1.0, 1.0)"));
		assertTrue(rec.calls.toString(), rec.calls.contains("glDisable(" + GL10.GL_CULL_FACE + ")"));
	}
}
