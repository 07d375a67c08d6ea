package com.obsator.droidengine.core;

import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;

/** Handles player input from touch and keys
 * Like all Task classes get executed once during the frame loop
 * Collected inputs are forwarded through the Messenger as "Game-Inputs"
*/
public final class InputTask extends Task
{
	//============
	// Routines
	//============
	
	/** All-in-one disabling method */
	public final void disableInput(boolean disable)
	{noKey=noTouch=disable;}
	
	/** KeyInput disabler */
	public final void disableKeyInput(boolean disable)
	{noKey=disable;}
	
	/** TouchInput disabler */
	public final void disableTouchInput(boolean disable)
	{noTouch=disable;}
		
	//============
	// Variables
	//============
	private ArrayList<GameInput> mUserInputs;
	/**
	 * Pool of reusable events so the per-frame input does not allocate once the pool is warm.
	 */
	private ArrayList<GameInput> inputPool;
	private ArrayList<Integer> keys;
	
	//Option variables
	private boolean noTouch,noKey,noKeyRepeat;
	
	//Auxiliary
	private float lastX,lastY;
	/**
	 * One bundle reused each frame; the "input" key is overwritten on every forward.
	 */
	private Bundle inputBundle;
		
	//============
	// Implementation
	//============
	/** The InputTask instance */
	protected InputTask(int priority,String ID)
	{
		super(priority,ID);
		
		mUserInputs = new ArrayList<GameInput>();
		inputPool   = new ArrayList<GameInput>();
		keys        = new ArrayList<Integer>(); 
		noTouch = noKey = noKeyRepeat = false;
		lastX = lastY = 0.0f;
		// The bundle is made once here and refilled each frame.
		inputBundle = new Bundle();
	}
	
	/** This routine searches an unused GameInput statement and sends a work-pointer back */
	private final GameInput findFreeGameInput()
	{
		GameInput gameIn = null;
		
		for(int i=0,mS=inputPool.size();i<mS;i++)
		{
			gameIn = inputPool.get(i);
			if(gameIn.isFree)
				break;
			else
				gameIn = null;
		}
		return gameIn;
	}
	
	public final void clearFilter()
	{keys.clear();}
	
	/** Creates new game input as a touchscreen event */
	protected final void createGameInput(int pointerId, int state, float x, float y, float pressure, float size)
	{
		//Block touch input
		if(noTouch)
			return;
		
		
		//Press event
		if(state==MotionEvent.ACTION_MOVE)
			state=GameInput.MOVED;
		else
			if(state==MotionEvent.ACTION_DOWN)
			{
				state=GameInput.PRESSED;
				lastX=x;
				lastY=y;
			}
			else
				if(state==MotionEvent.ACTION_UP)
					state=GameInput.RELEASED;
				else
					state=-1;
		
		// Deltas are absolute distances from the previous touch point, so direction is lost; on a
		// press both are 0.
		float dX=Math.abs(x-lastX);
		float dY=Math.abs(y-lastY);
		
		lastX=x;
		lastY=y;
		
		// Touch and key callbacks take from the pool and add from other threads while execute()
		// drains and frees on the GL thread, hence the lock.
		synchronized(mUserInputs)
		{
			// The search returns null when every pooled event is in use, and the pool then grows by
			// one.
			GameInput gameIn = findFreeGameInput();
			if(gameIn==null)
			{
				gameIn = new GameInput(GameInput.TOUCHSCREEN,state, pointerId, x, y, dX, dY, pressure, size);
				inputPool.add(gameIn);
			}
			else
				gameIn.setTouchInput(GameInput.TOUCHSCREEN, state, pointerId, x, y, dX, dY, pressure, size);
			mUserInputs.add(gameIn);
		}
	}
	
	/** Creates new game input as a keypress event */
	protected final void createGameInput(int state,int key, int repeat)
	{
		//Block keypad input
		if(noKey || (noKeyRepeat && repeat>0))
			return;
		
		GameInput gameIn;
		
		//Scan for all keys
		int i=0,keysS=keys.size();
		boolean filterOK=false;
		for(;i<keysS;i++)
			if(key==keys.get(i))
			{
				filterOK=true;
				break;
			};
		// An empty filter lets every key through; once any key is filtered, only listed keys pass.
		if(!filterOK && keysS>0)
			return;
		
		synchronized(mUserInputs)
		{
			gameIn = findFreeGameInput();
			
			if(gameIn==null)
			{
				gameIn = new GameInput(GameInput.KEYPAD,key, state, repeat);
				inputPool.add(gameIn);
			}
			else
				gameIn.setKeyInput(GameInput.KEYPAD,key, state, repeat);
			mUserInputs.add(gameIn);
		}
	}
	
	/** Forwards input to event listener */
	@Override
	protected final boolean execute()
	{
		ArrayList<GameInput> tempIns;
		synchronized(tempIns=mUserInputs)
		{
			//Get items in list
			int inputS = tempIns.size();
			
			//Nothing to forward
			if(inputS==0)
				return true;
	
			//Forward list to receivers and flush
			inputBundle.putSerializable("input",tempIns);
			// Sent from the GL thread, so receivers run at once and must copy whatever they keep
			// before the list is cleared.
			Messenger.send("Game-Inputs", inputBundle);
			
			//Free the inputs
			tempIns.clear();
		
			// Every pooled event is marked free after dispatch, so none may be held past the receive
			// call. This stays under the lock, so an event queued meanwhile is not freed with them.
			tempIns = inputPool;
			for(int i=0,pool=tempIns.size();i<pool;i++)
				tempIns.get(i).isFree = true;
		}
		
		return true;
	};
	
	/** Filter which keys to allow, others automatically skipped. */
	public final void filterKey(int[] keyArr)
	{
		// Keys are appended, so repeated calls add to the filter and duplicates are kept;
		// clearFilter() resets it.
		for(int i=0;i<keyArr.length;i++)
			keys.add(keyArr[i]);
	}
	
	/** Set to true to avoid repetitive key inputs from keyboard */
	public final void noKeyRepeat(boolean disable)
	{noKeyRepeat=disable;}
}
