package com.obsator.droidengine.utility;

import java.util.ArrayList;

/**
 * A utility class for managing several timers at the same time.
 */
public final class TimerManager {
	/**
	 * Null until init is called; every other method throws NullPointerException before that.
	 */
	private static ArrayList<Timer> timers;
	
	/**
	 * Adds a timer to the array
	 * @param timer timer to add.
	 * @return returns true if the timer was added successfully.
	 */
	public static final boolean addTimer(Timer timer){
		if(!timers.contains(timer)){
			timers.add(timer);
			return true;
		}else
			return false;
	}
	
	/**
	 * Removes all the timers whose name doesn't start with "[Sys]" and frees memory.
	 */
	public static final void clear(){
		int i;
		// i is decremented after each removal so the element moved into the freed slot is not
		// skipped.
		for(i=0; i < timers.size(); i++){
			// Timers named with the "[Sys]" prefix survive clear; a null name throws
			// NullPointerException.
			if(!timers.get(i).getName().startsWith("[Sys]"))
				timers.remove(i--);
		}
		
		timers.trimToSize();
	}
	
	/**
	 * Creates a new Timer object and adds it to the timer array.
	 * 
	 * @param name timer's name.
	 * @param ttl timer's time-to-live in milliseconds.
	 * @return the created Timer object for further operations.
	 */
	public static final Timer createTimer(String name, long ttl){
		Timer timer = new Timer(name, ttl);
		// No duplicate check here, unlike addTimer.
		timers.add(timer);
		
		return timer;
	}
	
	/**
	 * Removes a timer.
	 * @param timer timer to remove
	 * @return true if the timer was removed successfully.
	 */
	public static final boolean destroyTimer(Timer timer){
		return timers.remove(timer);
	}
	
	/**
	 * Checks if a timer is available in the timer array.
	 * @param timer timer to check
	 * @return true if the timer object is available
	 */
	public static final boolean hasTimer(Timer timer){
		return timers.contains(timer);
	}
	
	/**
	 * Initializes the timer array.
	 */
	public static final void init(){
		timers = new ArrayList<Timer>();
	}
	
	/**
	 * Updates all timers and suspends them.
	 */
	public static final void suspends(){
		for(int i=0, size=timers.size(); i < size; i++){
			// The update first counts the time since the last update, then suspend stops the
			// clock, so elapsed time up to this call is kept.
			timers.get(i).update();
			timers.get(i).suspend();
		}
	}
}
