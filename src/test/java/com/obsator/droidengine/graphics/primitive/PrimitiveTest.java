/*
 * Builds primitives on nodes after resetting the engine statics and reads back their vertex,
 * texture-coordinate and bound data: first a sprite's quad and frame mapping, then the
 * bounding-sphere radius that each primitive type gives its node.
 */
package com.obsator.droidengine.graphics.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import alretra.neonwave.free.R;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import java.nio.FloatBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceGL;

/**
 * The quad of a sprite against its frame texture coordinates, and the node bounds each primitive gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimitiveTest
{
	@Before
	public void setUp()
	{
		TimerManager.init();
		VBOManager.init();
		TextureManager.init();
		SceneGraph.init(RuntimeEnvironment.getApplication());
		SceneGraph.setGL(new MatrixTrackingGL(DeviceGL.create()));
	}
	
	@Test
	public void playerSpriteShowsItsFrameUprightOnTheQuad()
	{
		// As Player builds its ship: cell 10 of the 4 x 4 grid of general_01 on a quad of size 0.8.
		final Animation aPlayer = new Animation("full_animation", R.drawable.general_01, 1024, 1024, 256, 256, new int[] { 10, 13, 14 }, 1);
		final Sprite sprite = new Sprite("player", new Animation[] { aPlayer }, Sprite.RIGHT, 1.0f, 0.8f);
		final Node node = new Node("playerNode");
		node.setGeom(sprite);
		
		// Setting the geom gave the node a texture state holding the animation's 1024-wide sheet.
		final TextureState ts = (TextureState) node.getRenderState(Node.TEXTURE_STATE);
		assertEquals(1024, ts.getActiveTexture().getWidth());
		// Corner by corner: (-,-) takes the cell's bottom left, (+,+) its top right (t grows downwards).
		assertArrayEquals(new float[] { -0.8f, -0.8f, 0, 0.8f, -0.8f, 0, 0.8f, 0.8f, 0, -0.8f, 0.8f, 0 }, read(sprite.getVertexData()), 1e-6f);
		// With 256-pixel cells on a 1024 sheet each cell spans 0.25; cell 10 is column 10 % 4 = 2
		// and row 10 / 4 = 2, so s and t both run from 0.5 to 0.75.
		assertArrayEquals(new float[] { 0.5f, 0.75f, 0.75f, 0.75f, 0.75f, 0.5f, 0.5f, 0.5f }, read(ts.getTexCoordBuffer()), 1e-6f);
	}
	
	@Test
	public void nodeBoundTakesItsRadiusFromEachPrimitive()
	{
		// The quad's radius is sqrt(2 * 2 + 1 * 1) = sqrt(5); the segment's is 5, the distance of
		// its end (3, 4, 0) from the origin, not its length sqrt(20).
		assertEquals((float) Math.sqrt(5.0), radius(new Quad("quad", 2.0f, 1.0f)), 1e-5f);
		assertEquals(2.5f, radius(new Sphere("sphere", 2.5f, true)), 1e-5f);
		assertEquals(5.0f, radius(new Segment("segment", new float[] { 1, 0, 0, 3, 4, 0 }, 1.0f)), 1e-5f);
		assertEquals(0.5f, radius(new Point("point", 5.0f)), 1e-5f);
	}
	
	private static float radius(final Geom geom)
	{
		return ((BSphere) new Node("node", geom).getNodeBound()).getRay();
	}
	
	private static float[] read(final FloatBuffer buffer)
	{
		// Reads by absolute index, so the buffer's position is left where it was.
		final float[] data = new float[buffer.capacity()];
		for(int i = 0; i < data.length; i++)
		{
			data[i] = buffer.get(i);
		}
		return data;
	}
}
