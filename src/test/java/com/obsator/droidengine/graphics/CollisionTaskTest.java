/*
 * Checks collisions in two parts: a CollisionTask over a small scene graph that posts its entries
 * to the "Collision-Results" receiver, and a ray bound meeting sphere bounds after a rotation. The
 * first test resets the Messenger and SceneGraph statics and runs on a thread named like the GL
 * thread, so entries are collected during each execute.
 */
package com.obsator.droidengine.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.utility.MatrixGrabber;
import com.obsator.droidengine.utility.MatrixTrackingGL;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceGL;

@RunWith(RobolectricTestRunner.class)
public class CollisionTaskTest
{
	private final ArrayList<CollisionEntry> results = new ArrayList<CollisionEntry>();

	@Test
	public void typeZeroBoundReportsTheVisibleNodeItOverlaps() throws Exception
	{
		// The Messenger dispatches at once only on the GL thread.
		String name = Thread.currentThread().getName();
		Thread.currentThread().setName("GLThread 1");
		try
		{
			// init is reached by reflection because this test lives outside Messenger's package.
			Method init = Messenger.class.getDeclaredMethod("init");
			init.setAccessible(true);
			init.invoke(null);
			SceneGraph.root = new Node("root");
			SceneGraph.mg = new MatrixGrabber();
			SceneGraph.setGL(new MatrixTrackingGL(DeviceGL.create()));
			CollisionTask task = new CollisionTask(0, "CollisionTask");
			Messenger.register("Collision-Results", new MessengerReceiver()
			{
				@SuppressWarnings("unchecked")
				public void receive(String msg, Bundle b)
				{
					results.addAll((ArrayList<CollisionEntry>) b.getSerializable("collision"));
				}
			});

			Node shot = new Node("shot"), enemy = new Node("enemy");
			SceneGraph.root.addChild(shot);
			SceneGraph.root.addChild(enemy);
			BSphere shotBound = new BSphere(BoundingVolume.DYNAMIC, "bs", 1f), enemyBound = new BSphere(BoundingVolume.STATIC, "bs", 1f);
			shot.setBound(shotBound);
			enemy.setBound(enemyBound);
			// Centres 5 apart against radii summing to 2: no overlap, so no entry.
			enemy.setPosition(5f, 0f, 0f);
			task.execute();
			assertTrue(results.isEmpty());

			// Now 1.5 apart, under the sum of 2, so one entry is reported from the dynamic shot
			// into the static enemy, naming only the enemy's bound.
			enemy.setPosition(1.5f, 0f, 0f);
			task.execute();
			assertEquals(1, results.size());
			assertSame(shot, results.get(0).getFrom());
			assertSame(enemy, results.get(0).getInto());
			assertEquals(Collections.singletonList(enemyBound), results.get(0).getBoundsInto());

			results.clear();
			// A hidden target gives no entry, and neither does a shot with no bound left.
			enemy.hide();
			task.execute();
			enemy.show();
			shot.removeBound(shotBound);
			task.execute();
			assertTrue(results.isEmpty());
		}
		finally
		{
			Thread.currentThread().setName(name);
		}
	}

	@Test
	public void aRayUnderARotatingParentPointsTheWayOfItsLastUpdateAndHitsASphereFromEitherSide()
	{
		BRay ray = new BRay(BRay.UP_DIR);
		float[] quarterTurn = new float[16], scale = {1f, 1f, 1f};
		Matrix.setRotateM(quarterTurn, 0, 90f, 0f, 0f, 1f);
		ray.update(quarterTurn, scale);
		// Two updates with the same quarter turn still give one quarter turn, so update turns the
		// ray's base direction rather than its last result: up (0, 1, 0) turned 90 degrees about z
		// is (-1, 0, 0).
		ray.update(quarterTurn, scale);
		assertArrayEquals(new float[] {-1f, 0f, 0f}, ray.getDirection().getXYZ(), 1e-5f);

		BSphere left = new BSphere(BoundingVolume.STATIC, "left", 1f), right = new BSphere(BoundingVolume.STATIC, "right", 1f);
		left.setLocalTranslation(new float[] {-5f, 0f, 0f});
		right.setLocalTranslation(new float[] {5f, 0f, 0f});
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		left.update(identity, scale);
		right.update(identity, scale);
		// The ray points towards negative x, so it meets the sphere at -5 but not the one at +5,
		// and each check gives the same answer asked from either side.
		assertTrue(ray.intersect(left) && left.intersect(ray));
		assertFalse(ray.intersect(right) || right.intersect(ray));
	}
}
