/*
 * Checks the input task end to end: createGameInput queues inputs, execute hands them as one list
 * under "input" to the "Game-Inputs" receiver, and repeat, key and disable settings drop some on
 * the way. One test also queues from a second thread while execute keeps running, counting each
 * input that arrives.
 */
package com.obsator.droidengine.core;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTaskTest
{
	private final ArrayList<String> seen = new ArrayList<String>();
	/**
	 * Kept so tearDown can give the runner's thread its name back.
	 */
	private String threadName;
	private InputTask task;

	@Before
	public void setUp()
	{
		// The Messenger dispatches at once only on the GL thread.
		threadName = Thread.currentThread().getName();
		Thread.currentThread().setName("GLThread 1");
		Messenger.init();
		task = new InputTask(0, "InputTask");
		Messenger.register("Game-Inputs", new MessengerReceiver()
		{
			@SuppressWarnings("unchecked")
			public void receive(String msg, Bundle b)
			{
				// Formats each input so a whole frame compares as one list of strings; only KEYPAD
				// inputs print a key.
				for(GameInput in : (ArrayList<GameInput>) b.getSerializable("input"))
					seen.add(in.getSource() == GameInput.KEYPAD ? "key " + in.getKey() + " " + in.getState()
							: "touch " + in.getState() + " " + in.getX() + "," + in.getY() + " d" + in.getDX() + "," + in.getDY());
			}
		});
	}

	@After
	public void tearDown()
	{
		Thread.currentThread().setName(threadName);
	}

	@Test
	public void touchStatesAndDeltasReachGameInputsOnExecute()
	{
		task.createGameInput(0, MotionEvent.ACTION_DOWN, 10, 20, 1, 1);
		task.createGameInput(0, MotionEvent.ACTION_MOVE, 13, 16, 1, 1);
		task.createGameInput(0, MotionEvent.ACTION_UP, 13, 16, 1, 1);
		// Nothing is delivered before execute; the inputs wait in the queue.
		assertEquals(0, seen.size());
		task.execute();
		// The move's deltas come from the previous touch: dx = 13 - 10 = 3 and dy = 20 - 16 = 4,
		// so DY is the old y minus the new y, while down and up carry zero deltas.
		assertEquals(Arrays.asList("touch 2 10.0,20.0 d0.0,0.0", "touch 4 13.0,16.0 d3.0,4.0", "touch 3 13.0,16.0 d0.0,0.0"), seen);
	}

	@Test
	public void touchesQueuedWhileTheGlThreadDispatchesAreEachDeliveredOnce() throws Exception
	{
		final int touches = 20000;
		// A pool as large as a burst of touches makes each frame's freeing long.
		for(int x = 0; x < touches; x++)
			task.createGameInput(0, MotionEvent.ACTION_MOVE, x, 0, 1, 1);
		task.execute();
		final int[] times = new int[touches];
		Messenger.register("Game-Inputs", new MessengerReceiver()
		{
			@SuppressWarnings("unchecked")
			public void receive(String msg, Bundle b)
			{
				for(GameInput in : (ArrayList<GameInput>) b.getSerializable("input"))
					times[(int) in.getX()]++;
			}
		});
		// The screen's thread queues touches while this one, the GL thread, runs frames.
		Thread screen = new Thread(() -> {
			for(int x = 0; x < touches; x++)
				task.createGameInput(0, MotionEvent.ACTION_MOVE, x, 0, 1, 1);
		});
		screen.start();
		// execute runs again and again while the other thread is still queueing, so a frame can
		// start in the middle of the burst.
		while(screen.isAlive())
			task.execute();
		screen.join();
		// After join, one last execute delivers whatever the final frame left queued.
		task.execute();
		// Each x must be counted exactly once: 0 means a lost input, 2 a duplicate.
		for(int x = 0; x < touches; x++)
			assertEquals("touch at " + x, 1, times[x]);
	}

	@Test
	public void repeatsFilteredKeysAndDisabledSourcesAreDropped()
	{
		task.noKeyRepeat(true);
		task.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_A, 0);
		task.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_A, 1);
		task.filterKey(new int[] { KeyEvent.KEYCODE_BACK });
		task.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_A, 0);
		task.createGameInput(GameInput.RELEASED, KeyEvent.KEYCODE_BACK, 0);
		task.execute();
		// 29 and 4 are KEYCODE_A and KEYCODE_BACK, 2 and 3 the printed PRESSED and RELEASED
		// states; only the first A press and the BACK release get through.
		assertEquals(Arrays.asList("key 29 2", "key 4 3"), seen);

		seen.clear();
		task.disableTouchInput(true);
		task.createGameInput(0, MotionEvent.ACTION_DOWN, 1, 1, 1, 1);
		task.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_BACK, 0);
		task.disableKeyInput(true);
		task.disableTouchInput(false);
		task.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_BACK, 0);
		task.createGameInput(0, MotionEvent.ACTION_DOWN, 5, 6, 1, 1);
		task.disableInput(true);
		task.createGameInput(0, MotionEvent.ACTION_DOWN, 7, 8, 1, 1);
		task.createGameInput(GameInput.PRESSED, KeyEvent.KEYCODE_BACK, 0);
		task.execute();
		// The touch queued while touch was disabled is dropped though touch is enabled again by
		// execute, and the touch at 5,6 passes though all input is disabled by then, so the flags
		// act when an input is created, not when it is delivered.
		assertEquals(Arrays.asList("key 4 2", "touch 2 5.0,6.0 d0.0,0.0"), seen);
	}
}
