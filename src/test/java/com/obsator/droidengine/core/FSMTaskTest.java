/*
 * Drives a finite-state task through two states and checks, from a shared log that each state's
 * enter and exit hooks append to, that the initial state is entered on the first execute and that
 * a transition exits the old state before the new one is entered.
 */
package com.obsator.droidengine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class FSMTaskTest
{
	private final ArrayList<String> log = new ArrayList<String>();

	private class State extends GameState
	{
		int event;

		State(int id)
		{
			super(id);
		}

		@Override
		public void enterState()
		{
			log.add("enter " + getStateId() + " from " + FSMTask.getOldStateId());
		}

		@Override
		public void exitState()
		{
			log.add("exit " + getStateId());
		}

		@Override
		public int updateState()
		{
			return onState(event);
		}
	}

	@Test
	public void initialStateIsEnteredOnFirstRunAndTransitionsExitBeforeEntering()
	{
		FSMTask fsm = new FSMTask(0, "FSMTask");
		State splash = new State(0), menu = new State(1);
		// Event 30 leads to id 7, which no added state has; the test expects splash to stay
		// current with nothing more logged.
		splash.addTransition(30, 7);
		splash.addTransition(25, 1);
		fsm.addState(splash, FSMTask.INITIAL_STATE);
		fsm.addState(menu);
		assertEquals(0, log.size());

		fsm.execute();
		splash.event = 30;
		fsm.execute();
		assertEquals(Arrays.asList("enter 0 from -1"), log);
		assertSame(splash, fsm.getCurrentState());

		splash.event = 25;
		fsm.execute();
		assertEquals(Arrays.asList("enter 0 from -1", "exit 0", "enter 1 from 0"), log);
		assertSame(menu, fsm.getCurrentState());
	}
}
