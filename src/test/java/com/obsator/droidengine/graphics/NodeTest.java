package com.obsator.droidengine.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.opengl.Matrix;

import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceGL;

/**
 * The scene graph's nodes as a frame draws them, and as a node leaves the graph.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeTest
{
	@Before
	public void setUp()
	{
		TimerManager.init();
		VBOManager.init();
		TextureManager.init();
		RSStateController.init();
		RSStackHandler.init();
		SceneGraph.init(RuntimeEnvironment.getApplication());
		SceneGraph.setGL(new MatrixTrackingGL(DeviceGL.create()));
	}

	@Test
	public void aNodeWithoutGeometryLeavesTheModelviewAsItFoundIt()
	{
		Node group = new Node("group");
		SceneGraph.root.addChild(group);
		// Both position setters give the group a translation, so a draw that pushed it without
		// popping would leave a non-identity modelview.
		group.setPosition(true, 1f, 0f, 0f);
		group.setPosition(2f, 3f, 0f);

		SceneGraph.mGL.glMatrixMode(GL10.GL_MODELVIEW);
		SceneGraph.mGL.glLoadIdentity();
		SceneGraph.draw();

		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		// Reads the modelview back through the tracking GL after the whole graph was drawn.
		SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
		assertArrayEquals(identity, SceneGraph.mg.mModelView, 0f);
	}

	@Test
	public void aClearedNodeLeavesItsParent()
	{
		Node parent = new Node("parent"), child = new Node("child");
		SceneGraph.root.addChild(parent);
		parent.addChild(child);

		// Afterwards neither side of the link may remain: not the parent's child list, nor the
		// child's parent reference.
		child.clearNode(false);

		assertFalse(parent.getChildren().contains(child));
		assertNull(child.getParent());
	}
}
