/*
 * Base class for timed node animations: it holds a state (PLAY, LOOP, PAUSE or STOP), a Timer
 * obtained from TimerManager, the target node and loop counters. Subclasses override play, loop
 * and setNode to capture starting values from the node, and updateInterval to read the timer each
 * frame and apply the effect. cleanup destroys the timer and clears the node, so the interval must
 * not be used after it.
 */
package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.io.Serializable;

public class Interval implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final int PLAY = 0;
	public static final int LOOP = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	
	protected String name;//tag
	protected int loopMax;
	protected int loopCount;
	protected int duration;
	protected int state;
	protected Timer timer;
	protected Node node;
	/**
	 * Subclasses skip all updateInterval work while freeze is set.
	 */
	protected boolean autoFlip;
	protected boolean freeze;
	
	public Interval(){
		name = "interval";
		loopMax = 0;
		loopCount = 0;
		duration = 0;
		state = STOP;
		timer = TimerManager.createTimer("[Sys]IntervalTimer",duration);
		node = null;
		autoFlip = false;
		freeze = false;
	}
	
	public Interval(String name, int duration){
		this.name = name;
		this.duration = duration;
		loopMax = 0;
		loopCount = 0;
		state = STOP;
		timer = TimerManager.createTimer("[Sys]IntervalTimer",this.duration);
		node = null;
		autoFlip = false;
		freeze = false;
	}
	
	public void cleanup(){
		TimerManager.destroyTimer(timer);
		timer = null;
		node = null;
	}
	
	/**
	 * Freezing brings the timer up to date and then suspends it; unfreezing only clears the flag.
	 */
	public void freeze(boolean stopped){
		if(stopped && !freeze){
			timer.update();
			timer.suspend();
			
			freeze = true;
		}else if(!stopped && freeze){
			freeze = false;
		}
	}
	
	public int getDuration(){
		return duration;
	}
	
	public float getElapsedTime(){
		return timer.getCurrentTime();
	}
	
	public int getLoopCount(){
		return loopCount;
	}
	
	public int getLoopMax(){
		return loopMax;
	}
	
	public String getName(){
		return name;
	}
	
	public Node getNode(){
		return node;
	}
	
	public int getState(){
		return state;
	}
	
	public boolean isAutoFlipOn(){
		return autoFlip;
	}
	
	public void loop(){
		state = LOOP;
	}
	
	/**
	 * The timer is brought up to date before being suspended, so the time already elapsed is kept.
	 */
	public void pause(){
		state = PAUSE;
		
		timer.update();
		timer.suspend();
	}
	
	public void play(){
		state = PLAY;
	}
	
	public void resetLoopCount(){
		loopCount = 0;
	}
	
	public void setAutoFlip(boolean on){
		autoFlip = on;
	}
	
	/**
	 * Applies the new duration to the timer and then stops, which also clears the loop count and
	 * resets the timer.
	 */
	public void setDuration(int duration){
		this.duration = duration;

		timer.setTimeToLive(this.duration);
		
		//reset the timer
		stop();
	}
	
	/* set -1 to loop infinitely */
	public void setLoopMax(int max){
		if(max <= 0)
			loopMax = 0;
		else
			loopMax = max;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setNode(Node node){
		this.node = node;
	}
	
	/**
	 * Resets both the loop count and the timer, so the next play or loop starts from zero.
	 */
	public void stop(){
		state = STOP;
		loopCount = 0;
		timer.reset();
	}
	
	public void updateInterval(){
		//should override
		if(freeze){
		}
	}
}
