/*
 * Runs once per scheduled step when enabled. It advances a shared scene timer, moves each visible
 * gravity node by a time-scaled, capped step along one axis, and updates every registered
 * interval, freezing those whose node is hidden. Nodes and intervals are added, removed and
 * cleared only through "SceneTask-request" messages, whose "operation" string selects the action.
 * setFrameRate must be called before the first enabled execute, because it creates the timer that
 * execute and computeGravity use.
 */
package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

public final class SceneTask extends Task
{
	private ArrayList<Node> gravityNodes = new ArrayList<Node>();
	private ArrayList<Interval> intervals = new ArrayList<Interval>();
	/**
	 * Milliseconds per frame, set by setFrameRate: 60 gives 16.67. It is 0 until setFrameRate
	 * runs.
	 */
	private float fpsQuotient;
	private Timer sceneTimer;
	
	/**
	 * When false, execute skips the timer update, gravity and intervals.
	 */
	private boolean enable = true;

	/**
	 * A node whose gravity mode is none of these four values is not moved.
	 */
	public final static int GRAVITY_LEFT = 0;
	public final static int GRAVITY_RIGHT = 1;
	public final static int GRAVITY_UP = 2;
	public final static int GRAVITY_DOWN = 3;
	
	
	public SceneTask(int id, String name)
	{
		super(id, name);
		
		Messenger.register("SceneTask-request", this);
	}
	
	
	/**
	 * Step = gravity * dt / fpsQuotient, so the step equals gravity when dt matches one frame's
	 * fpsQuotient. Example for GRAVITY_DOWN at 60 fps: gravity 2, dt 16.67 gives -2; with a
	 * threshold of 1.5 it is capped to -1.5. Left and down steps are negative, and up and right
	 * steps are positive.
	 */
	private final void computeGravity()
	{
		ArrayList<Node> gravityNodes = this.gravityNodes;
		
		Node node;
		
		int mode;
		
		float dt = sceneTimer.getDT();
		float gravity;
		float acceleration;
		float gravityThreshold;
		
		int size = gravityNodes.size();
		
		for(int i = 0; i < size; i++)
		{
			node = gravityNodes.get(i);

			if(node.isVisible())
			{
				mode = node.getGravityMode();
				gravity = node.getGravityValue();
				gravityThreshold = node.getGravityThreshold();
				
				if (mode == GRAVITY_DOWN)
				{
				    acceleration = -gravity * dt / fpsQuotient;
				    
				    // Caps only the step's magnitude in the direction of travel; the sign is kept.
				    if (acceleration < -gravityThreshold)
				    	acceleration = -gravityThreshold;
				    
				    node.updatePosition(false, 0.f, acceleration, 0.f);
				}
				else if (mode == GRAVITY_UP)
				{
				    acceleration = gravity * dt / fpsQuotient;
				    
				    if (acceleration > gravityThreshold)
				    	acceleration = gravityThreshold;
				    
				    node.updatePosition(false, 0.f, acceleration, 0.f);
				}
				else if (mode == GRAVITY_LEFT)
				{
				    acceleration = -gravity * dt / fpsQuotient;
				    
				    if (acceleration < -gravityThreshold)
				    	acceleration = -gravityThreshold;
				    
				    node.updatePosition(false, acceleration, 0.f, 0.f);
				}
				else if (mode == GRAVITY_RIGHT)
				{
					acceleration = gravity * dt / fpsQuotient;
					
				    if(acceleration > gravityThreshold)
				    	acceleration = gravityThreshold;
				    
				    node.updatePosition(false, acceleration, 0.f, 0.f);
				}
			}
		}
	}
	
	
	/**
	 * Each interval's freeze flag is recomputed every frame from its node's visibility, so an
	 * interval unfreezes as soon as its node becomes visible again.
	 */
	private final void updateIntervals()
	{
		ArrayList<Interval> intervals = this.intervals;
		
		Node node;
		Interval interval;
		
		int size = intervals.size();
		
		for(int i = 0; i < size; i++)
		{
			interval = intervals.get(i);
			node = interval.getNode();
			
			if(!node.isVisible())
			{
				interval.freeze(true);
			}
			else
			{
				interval.freeze(false);
			}
			
			// Called for frozen intervals too; how a frozen interval responds is left to Interval.
			interval.updateInterval();
		}
	}
	
	
	/**
	 * Always returns true, whether or not the task is enabled.
	 */
	@Override
	protected final boolean execute()
	{
		if(enable)
		{
			// Updated before computeGravity, so getDT there reflects the current step.
			sceneTimer.updateTimer();
			
			if(gravityNodes.size() > 0)
			{
				computeGravity();
			}
			
			if(intervals.size() > 0)
			{
				updateIntervals();
			}
		}
		
		return true;
	}
	
	
	@Override
	public final void receive(String event, Bundle b)
	{
		if(event.equals("SceneTask-request"))
		{
			int i;
			int size;
			
			String op = b.getString("operation");
			
			if(op.equals("ADD gravity-node"))
			{
				Node node = (Node)b.getSerializable("node");
				
				// contains uses equals, so an equal node is not added twice.
				if(!gravityNodes.contains(node))
					gravityNodes.add(node);
			}
			else if(op.equals("REMOVE gravity-node"))
			{
				Node node = (Node)b.getSerializable("node");
				
				gravityNodes.remove(node);
			}
			else if(op.equals("CLEAR gravity-nodes"))
			{
				gravityNodes.clear();
			}
			else if(op.equals("ADD interval"))
			{
				Interval interval = (Interval)b.getSerializable("interval");
				
				if(!intervals.contains(interval))
					intervals.add(interval);
			}
			else if(op.equals("REMOVE interval"))
			{
				Interval interval = (Interval)b.getSerializable("interval");
				
				// Bundle.getBoolean returns false for a missing key, so cleanup runs only when
				// "doCleanup" is explicitly true.
				if(b.getBoolean("doCleanup"))
					interval.cleanup();

				intervals.remove(interval);
			}
			else if(op.equals("CLEAR node-intervals"))
			{
				Interval interval;
				Node node = (Node)b.getSerializable("node");
				
				size = intervals.size();
				
				for(i = 0; i < size; i++)
				{
					interval = intervals.get(i);
					
					if(interval.getNode() == node)
					{
						interval.cleanup();
						
						intervals.remove(i);

						
						// Removing index i shifts the next interval into slot i. Decrementing both
						// i and size makes the loop check that interval and stop at the new end.
						// With intervals [A, B] both on the node, A is removed, B moves to index
						// 0, and B is checked on the next pass.
						i--;
						size--;
					}
				}
			}
			else if(op.equals("CLEAR scene-intervals"))
			{
				size = intervals.size();
				
				for(i = 0; i < size; i++)
				{
					intervals.get(i).cleanup();
				}
				
				intervals.clear();
			}
			else if(op.equals("CLEAR SceneTask"))
			{
				gravityNodes.clear();
				
				size = intervals.size();
				
				for(i = 0; i < size; i++)
				{
					intervals.get(i).cleanup();
				}
				
				intervals.clear();
				
				// Besides emptying both lists, this re-enables the task and resets the timer if it
				// exists.
				enable = true;
				
				if(sceneTimer != null)
					sceneTimer.reset();
			}
			else if(op.equals("DISABLE SceneTask"))
			{
				enable = false;
			}
			else if(op.equals("ENABLE SceneTask"))
			{
				enable = true;
				
				// The timer is reset, when it exists, before execute resumes updating it.
				if(sceneTimer != null)
					sceneTimer.reset();
			}
		}
	}
	
	
	/**
	 * Creates the scene timer only on the first call; later calls only change fpsQuotient. A
	 * framerate of 0 makes fpsQuotient infinite.
	 */
	public void setFrameRate(int framerate)
	{	
		if(sceneTimer == null)
			sceneTimer = TimerManager.createTimer("[Sys]SceneTimer", 1*60*1000);
		
		fpsQuotient = 1000.0f / framerate;
	}
}
