package com.obsator.droidengine.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerManagerTest
{
	@Test
	public void timerFiresAfterItsTtlSkipsSuspendedTimeAndClearKeepsSystemTimers() throws Exception
	{
		TimerManager.init();
		Timer wave = TimerManager.createTimer("wave", 200);
		Timer shot = TimerManager.createTimer("shot", 200);
		Timer sys = TimerManager.createTimer("[Sys]CameraUpdateTimer", 0);

		// The first update only starts the clock; past the ttl the timer fires and starts over.
		assertFalse(wave.updateTimer());
		// 250 ms passes the 200 ms ttl with 50 ms to spare for a slow machine.
		Thread.sleep(250);
		assertTrue(wave.updateTimer());
		assertEquals(0f, wave.getCurrentTime(), 0f);

		// suspends() keeps the time counted so far; the time spent suspended is not counted.
		Thread.sleep(20);
		TimerManager.suspends();
		float kept = wave.getCurrentTime();
		assertTrue(kept >= 20);
		Thread.sleep(250);
		// While suspended, updateTimer does not fire, though 250 ms is past the ttl.
		assertFalse(wave.updateTimer());
		assertEquals(kept, wave.getCurrentTime(), 0f);

		wave.reset();
		Thread.sleep(20);
		assertFalse(wave.updateTimer());
		// After reset the next update starts the clock again at 0, as the first update did.
		assertEquals(0f, wave.getCurrentTime(), 0f);

		TimerManager.clear();
		assertFalse(TimerManager.hasTimer(wave));
		assertFalse(TimerManager.hasTimer(shot));
		assertTrue(TimerManager.hasTimer(sys));
	}
}
