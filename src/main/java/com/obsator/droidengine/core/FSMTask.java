package com.obsator.droidengine.core;

import java.util.ArrayList;

/** 
	A Finite State Machine. Keeps track of all the states.
	Executes the current state update method.
*/
public final class FSMTask extends Task
{
	/**
	 * States are held in insertion order; a transition goes to the first state whose id matches.
	 */
	private ArrayList<GameState> mGameStates;
	private GameState mGs;
	/**
	 * Static, so it is shared by every FSMTask and reset to -1 whenever one is built.
	 */
	private static int oldStateId;
	public static final int INITIAL_STATE=0;
	/**
	 * 0 means no current state, 1 means the initial state is set but not entered yet, and 2 means
	 * running.
	 */
	private int boot;
	
	/** New FSMTask **/
	protected FSMTask(int priority,String ID)
	{
		super(priority,ID);
		mGameStates=new ArrayList<GameState>();
		boot=0;
		oldStateId=-1;
	}
	
	/** Gets the old state id.*/
	public final static int getOldStateId()
	{return oldStateId;}
	
	/** Add a state to the finite state machine. */
	public final void addState(GameState gs)
	{mGameStates.add(gs);}
	
	/** Add a state to the finite state machine and declare initial. 
	 *  Calling twice overwrites the first declaration. */
	public final void addState(GameState gs,int initial)
	{
		mGameStates.add(gs);
		// Only the value INITIAL_STATE marks a state as initial; any other value just adds it.
		if(initial==INITIAL_STATE)
		{
			mGs=gs;
			boot=1;
		}
	}
	
	/** Removes all states from the finite state machine. */
	public final void clearStates()
	{
		for(int i=0;i<mGameStates.size();i++)
			mGameStates.get(i).clearState();
		mGameStates.clear();
		mGs=null;
		boot=0;
	}
	
	/** Executes the currently active state. */
	@Override
	protected final boolean execute()
	{
		// With no initial state declared, execute() does nothing but still returns true.
		if(boot != 0)
		{
			if(boot==1)
			{
				mGs.enterState();
				// enterState() on the initial state runs on the first execute(), not when it is
				// added.
				boot=2;
			}
			
			int id=mGs.updateState();
			// An id that matches no registered state is ignored, and the current state stays on.
			if(id!=mGs.getStateId())
			{
				int stateCount=mGameStates.size();
				GameState tempState;
				
				for(int i=0;i<stateCount;i++)
				{
					tempState=mGameStates.get(i);
					if(tempState.getStateId()==id)
					{
						mGs.exitState();
						// Recorded after exitState() so the old id is readable during the new
						// state's enterState().
						oldStateId=mGs.getStateId();
						mGs=tempState;
						mGs.enterState();
						break;
					}
				}
				
			}
		}
		
		return true;
	}
	
	/** Gets the current state in which the finite state machine is. */
	public final GameState getCurrentState()
	{return mGs;}
	
	/** Removes the specified state from the finite state machine. */
	public final void removeState(int stateId)
	{
		GameState tempState;
		for(int i=0;i<mGameStates.size();i++)
		{
			tempState=mGameStates.get(i);
			if(tempState.getStateId()==stateId)
			{
				tempState.clearState();
				// The index steps back, so the element that moves into slot i is checked too.
				mGameStates.remove(tempState);
				i--;
			}
		}
	}
	
	/** Removes the specified state from the finite state machine. 
	 * When clearOnRemove is 0 the current state is reset as well */
	public final void removeState(int stateId, int clearOnRemove)
	{
		GameState tempState;
		for(int i=0;i<mGameStates.size();i++)
		{
			tempState=mGameStates.get(i);
			if(tempState.getStateId()==stateId)
			{
				tempState.clearState();
				mGameStates.remove(tempState);
				// A value of 0 drops the current state even when the removed state is not the
				// current one.
				if(clearOnRemove==0)
				{
					mGs=null;
					boot=0;
				}
			}
		}
	}
}
