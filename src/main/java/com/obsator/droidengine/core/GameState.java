package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.ArrayList;

/** 
	A GameState represents the state of a single task, or of the game as a whole and its interpretation depends on the programmer's implementation.
	It holds an id and an update method that returns the next state of execution.
*/
public class GameState implements MessengerReceiver
{
	private int mStateId;
	private ArrayList<int[]> mTransitions;
	
	/** Constructor */
	public GameState(int id)
	{
		// The id is what FSMTask compares against the value updateState() returns.
		mStateId=id;
		mTransitions=new ArrayList<int[]>();
	}
	
	/** Adds a transition to the state. */
	public void addTransition(int in,int out)
	{mTransitions.add(new int[]{in,out});}
	
	/** Clear the state, get rid of any particularly heavy resources. */
	public void clearState()
	{}
	
	/** Executed upon entering the state. */
	public void enterState()
	{}
	
	/** Executed upon exiting the state. */
	public void exitState()
	{}
	
	/** Gets the current state ID. */
	public int getStateId()
	{return mStateId;}
	
	/** Returns the target state of the transition matching the condition, or this state's id */
	public int onState(int condition)
	{
		// Transitions are checked in the order they were added; the first whose condition matches
		// wins.
		int size=mTransitions.size();
		ArrayList<int[]> temp=mTransitions;
		
		for(int i=0;i<size;i++)
		{
			int[] trans=temp.get(i);
			if(condition==trans[0])
				return trans[1];
		}
		
		// Returning its own id means no transition; FSMTask stays in this state.
		return mStateId;
	}


	/**Defined for each specific state */
	@Override
	public void receive(String message, Bundle params)
	{}
	

	/**Sets the state id */
	public void setStateId(int id)
	{mStateId=id;}
	
	/**Update current state and return next */
	public int updateState()
	{return -1;}
}
