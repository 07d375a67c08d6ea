package com.obsator.droidengine.graphics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceGL;

/**
 * Bounds and frustum culling against the camera, frame by frame as the renderer runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class CullingTest
{
	@Test
	public void nodesOutsideTheFrustumAreCulledUntilTheCameraMovesOut()
	{
		TimerManager.init();
		VBOManager.init();
		TextureManager.init();
		SceneGraph.init(RuntimeEnvironment.getApplication());
		SceneGraph.setGL(new MatrixTrackingGL(DeviceGL.create()));
		// As EngineRenderer.onSurfaceChanged does for an 800x480 surface: the camera at z 20 sees x within about +-8.9 at z 0.
		Camera.init();
		Camera.setViewport(0, 0, 800, 480);
		Camera.setPerspective(Camera.getFovy(), 800 / 480f, Camera.getZNear(), Camera.getZFar());
		// front sits at the origin, in view. side at x 15 is past the +-8.9 the camera sees.
		// behind, at z 30, is behind the camera at z 20.
		Node front = node(0, 0, 0), side = node(15, 0, 0), behind = node(0, 0, 30);
		// A node without geometry, as the javadoc allows, has bounds and a culling test too.
		SceneGraph.root.addChild(new Node("no geometry", null));

		frame();
		assertTrue(front.isInView());
		assertFalse(side.isInView());
		assertFalse(behind.isInView());

		// Moving the camera out by 20 brings all three nodes in view, including the one at z 30.
		Camera.moveOut(20);
		frame();
		assertTrue(front.isInView());
		assertTrue(side.isInView());
		assertTrue(behind.isInView());

		Camera.moveIn(20);
		// Back at z 20, x 3 and y 2 fall inside the view, while the node at z 30 is behind the
		// camera again.
		side.setPosition(3, 2, 0);
		frame();
		assertTrue(side.isInView());
		assertFalse(behind.isInView());
	}

	private static Node node(float x, float y, float z)
	{
		Node node = new Node("n" + x + z, new Sphere("sphere", 1f, true));
		SceneGraph.root.addChild(node);
		node.setPosition(x, y, z);
		return node;
	}

	/** As a frame runs: the renderer resets the modelview, the CameraTask applies the look-at, then bounds and culling. */
	private static void frame()
	{
		SceneGraph.mGL.glMatrixMode(GL10.GL_MODELVIEW);
		SceneGraph.mGL.glLoadIdentity();
		Camera.update();
		// Bounds are transformed before the culling test reads them. Swapping the two steps would
		// cull on the previous frame's positions.
		SceneGraph.applyBoundsTransformations();
		SceneGraph.applyCullingTest();
	}
}
