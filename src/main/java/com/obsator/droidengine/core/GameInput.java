package com.obsator.droidengine.core;

public final class GameInput
{
	/** A constant used to identify the keypad as the source of this input event */
	public static final int KEYPAD = 0;
	
	/** A constant used to identify the touchscreen as the source of this input event */
	public static final int TOUCHSCREEN = 1;
	
	/** A constant used to identify that this input event describes a press event */
	public static final int PRESSED  = 2;
	
	/** A constant used to identify that this input event describes a release event */
	public static final int RELEASED = 3;
	
	/** A constant used to identify that this input event describes a move (not a press or release) */
	public static final int MOVED    = 4;
	
	/**
	 * Instances are pooled and refilled by the set methods, so a held reference can change once
	 * the pool reuses it.
	 */
	private int source;
	/**
	 * True once the batch is forwarded; the slot may then be overwritten by the next event.
	 */
	protected boolean isFree;
	private int key,state,repeat;
	private int pointerId;
	private float x,y,dX,dY,pressure,size;
	
	/** Constructs a new GameInput instance (touch) */
	protected GameInput(int source, int state, int pointerId, float x, float y, float dX, float dY, float pressure, float size)
	{
		this.source=source;
		// Touch events carry key -1 and repeat 0, so a consumer can tell them from key events by
		// those values.
		this.key=-1;
		this.repeat=0;
		this.pointerId=pointerId;
		this.state=state;
		this.x=x;
		this.y=y;
		this.dX=dX;
		this.dY=dY;
		this.pressure=pressure;
		this.size=size;
		this.isFree=false;
	}
	
	/** Constructs a new GameInput instance (key) */
	protected GameInput(int source,int key,int state, int repeat)
	{
		this.source=source;
		this.key=key;
		this.state=state;
		this.repeat=repeat;
		// Key events carry pointer -1 and zero coordinates, pressure and size.
		this.pointerId=-1;
		this.x=0.0f;
		this.y=0.0f;
		this.dX=0.0f;
		this.dY=0.0f;
		this.pressure=0.0f;
		this.size=0.0f;
		this.isFree=false;
	}
	
	/** X's relative delta */
	public final float getDX()
	{return dX;}
	
	/** Y's relative delta */
	public final float getDY()
	{return dY;}
	
	/** Key code of the pressed button */
	public final int getKey()
	{return key;}
	
	/** Pointer id for multitouch events */
	public final int getPointerId()
	{return pointerId;}
	
	/** Returns the amount of pressure that contacted the touchscreen */
	public final float getPressure()
	{return pressure;}
	
	/** Returns the repeat count of this event */
	public final int getRepeat()
	{return repeat;}
	
	/** Returns the contact area size */
	public final float getSize()
	{return size;}
	
	/** Returns the source of this input event, can be: KEYPAD or TOUCHSCREEN */
	public final int getSource()
	{return source;}
	
	/** Returns the state of the press, can be: PRESSED, RELEASED or MOVED */
	public final int getState()
	{return state;}
	
	/** Accesses the Xth coordinate pointed by the GameInput instance */
	public final float getX()
	{return x;}
	
	/** Accesses the Yth coordinate pointed by the GameInput instance */
	public final float getY()
	{return y;}
	
	/**
	 * Reuses a pooled instance for a key event and marks it in use again.
	 */
	public final void setKeyInput(int source,int key,int state, int repeat)
	{
		this.source=source;
		this.key=key;
		this.state=state;
		this.repeat=repeat;
		this.pointerId=-1;
		this.x=0.0f;
		this.y=0.0f;
		this.dX=0.0f;
		this.dY=0.0f;
		this.pressure=0.0f;
		this.size=0.0f;
		this.isFree=false;
	}
	
	/**
	 * Reuses a pooled instance for a touch event and marks it in use again.
	 */
	public final void setTouchInput(int source, int state, int pointerId, float x, float y, float dX, float dY, float pressure, float size)
	{
		this.source=source;
		this.key=-1;
		this.repeat=0;
		this.pointerId=pointerId;
		this.state=state;
		this.x=x;
		this.y=y;
		this.dX=dX;
		this.dY=dY;
		this.pressure=pressure;
		this.size=size;
		this.isFree=false;
	}
	
	/** Prints some info about the instance */
	@Override
	public final String toString()
	{return "source: "+(source)+" key: "+key+" pointerID: "+pointerId+" state: "+state+" repeat: "+repeat+" x: "+x+" y: "+y+" dX: "+dX+" dY: "+dY+" pressure: "+pressure+" size: "+size;}
}
