package com.obsator.droidengine.core;

import android.os.Bundle;

/**
 * A generic task for an Engine's TaskManager.
 *
 */
public class Task implements MessengerReceiver{
	private int mSpeed;
	private String mName;
	
	/**
	 * Constructs the generic event object that can be overridden.
	 */
	public Task(int speed, String name){
		mSpeed = speed;
		mName = name;
	}
	
	/**
	 * Does nothing by default, so messages sent to a plain Task are dropped.
	 */
	public void receive(String function, Bundle args){
		
	}
	
	/**
	 * Called when the task is removed; does nothing unless overridden.
	 */
	public void clearTask(){}
	
	/**
	 * Called each cycle; returning false removes the task. Here means ok.
	 */
	protected boolean execute(){
		// The default keeps the task queued forever; subclasses return false to be removed.
		return true;
	}
	
	public String getName(){
		return mName;
	}
	
	public int getSpeed(){
		return mSpeed;
	}
	
	public void setName(String name){
		mName = name;
	}
	
	public void setSpeed(int speed){
		mSpeed = speed;
	}
}
