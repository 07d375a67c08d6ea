package com.obsator.droidengine.utility;

/**
 * A utility class for a simple managing of timed events.
 */
public final class Timer {
	private long lastTime;
	private float mCurrentTime = 0, mDT = 0;
	private String mName;
	private long mTtl;
	
	/**
	 * Creates a new Timer object.
	 * 
	 * @param name the name of the object.
	 * @param ttl the time in milliseconds to reach the timeout.
	 */
	public Timer(String name, long ttl){	
		this.mName = name;
		this.mTtl = ttl;
		this.lastTime = 0;
	}
	
	/**
	 * Gets the current timed time.
	 * 
	 * @return the current timed time.
	 */
	public final float getCurrentTime(){
		return mCurrentTime;
	}
	
	/**
	 * Gets the delta time with the last update.
	 * 
	 * @return the delta time.
	 */
	public final float getDT(){
		return mDT;
	}
	
	/**
	 * Gets the name of this object.
	 * 
	 * @return the name of this object.
	 */
	public final String getName(){
		return mName;
	}
	
	/**
	 * Gets the time-to-live of this object.
	 * 
	 * @return the time-to-live of this object.
	 */
	public final long getTimeToLive(){
		return mTtl;
	}
	
	/**
	 * Reset this object and stops the time.
	 */
	public final void reset(){
		mCurrentTime = 0;
		mDT = 0;
		lastTime = 0;
	}
	
	/**
	 * Sets the name of this object.
	 * 
	 * @param name the name of this object.
	 */
	public final void setName(String name){
		mName = name;
	}
	
	/**
	 * Sets the time-to-live of this object.
	 * 
	 * @param ttl the time-to-live of this object in milliseconds.
	 */
	public final void setTimeToLive(long ttl){
		mTtl = ttl;
	}
	
	/**
	 * Suspends the update of the timer without resetting it.
	 */
	public final void suspend(){
		lastTime = 0;
	}
	
	/**
	 * Checks if the timer reached the end.
	 * 
	 * @return true if the timer reached the end.
	 */
	public final boolean timeout(){
		// mCurrentTime counts milliseconds, so it compares directly with mTtl.
		return (mCurrentTime >= mTtl);
	}
	
	/**
	 * Just updates the timer
	 */
	public final void update(){
		long currentTime = System.currentTimeMillis();
		// Only meaningful when lastTime is non-zero; otherwise the next branch replaces it.
		mDT = currentTime - lastTime;
		// lastTime 0 means stopped or suspended: this call only restarts the clock, so time spent
		// suspended is never counted.
		if(lastTime == 0){
			mDT = 0;
			lastTime = currentTime;
		}else{
			mCurrentTime += mDT;
			lastTime = currentTime;
		}
	}
	
	/**
	 * Updates the timer and check if it reached the end.
	 * 
	 * @return true if the timer reached the end.
	 */
	public final boolean updateTimer(){
		long currentTime = System.currentTimeMillis();
		mDT = currentTime - lastTime;
		if(lastTime == 0){
			mDT = 0;
			lastTime = currentTime;
			
			// The timeout check still runs on a restart call, so a timer already past its ttl
			// fires at once.
			if(mCurrentTime >= mTtl){
				mCurrentTime = 0;
				return true;
			}else
				return false;
		}else{
			mCurrentTime += mDT;
			lastTime = currentTime;
			
			if(mCurrentTime >= mTtl){
				// Firing resets the elapsed time to 0, so the timer repeats every ttl
				// milliseconds; any overshoot is dropped.
				mCurrentTime = 0;
				return true;
			}else
				return false;
		}
	}
}
