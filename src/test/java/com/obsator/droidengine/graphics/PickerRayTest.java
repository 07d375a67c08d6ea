package com.obsator.droidengine.graphics;

import static org.junit.Assert.assertEquals;

import com.obsator.droidengine.utility.MatrixGrabber;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import org.junit.Test;

import standin.DeviceGL;

public class PickerRayTest
{
	@Test
	public void pickedPointTimesCameraZIsTheXOnThePlaneZ0()
	{
		SceneGraph.mg = new MatrixGrabber();
		// No Robolectric runner here. The camera and picker need only the tracking GL and the
		// grabber.
		SceneGraph.setGL(new MatrixTrackingGL(DeviceGL.create()));
		TimerManager.init();
		Camera.init();
		Camera.setViewport(0, 0, 800, 480);
		Camera.setPerspective(30f, 800 / 480f, 1f, 100f);
		Camera.update();
		PickerRay.init();

		PickerRay.enable(true);
		// Three quarters across the view: half way from the centre to the right edge, where the
		// plane z = 0 seen from z = 20 reaches 20 * tan(15 deg) * 800/480.
		PickerRay.setScreenCoordinates(600f, 240f);
		// The expected value assumes the camera sits at z 20. With the defaults here it is 0.5 *
		// 20 * tan(15 deg) * 800/480, about 4.466.
		float x = PickerRay.getWorldCoordinates()[0] * Camera.getPosition()[2];

		assertEquals(0.5 * 20 * Math.tan(Math.toRadians(15)) * 800 / 480, x, 1e-3);
	}
}
