/*
 * Fades a node's color alpha toward 1 (TO_SOLID) or 0 (TO_TRANSPARENT) over the interval's
 * duration. setNode, play and loop each fetch the node's ColorState, giving the node a white color
 * first if it has none, then record the starting alpha and its distance to the goal.
 * updateInterval, run each frame, sets alpha to the start plus or minus the elapsed fraction times
 * that distance. In loop state the direction flips at the end of each cycle.
 */
package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.renderstate.ColorState;

public class AlphaInterval extends Interval{

	private static final long serialVersionUID = 1L;
	public static final int TO_SOLID = 0;
	public static final int TO_TRANSPARENT = 1;
	
	/* mode:<br>
	 * 		TO_SOLID, TO_TRANSPARENT
	 * */
	public AlphaInterval(String name, int goal, int duration){
		super(name,duration);
		
		// An unknown goal value falls back to TO_SOLID.
		if(goal == TO_SOLID || goal == TO_TRANSPARENT)
			mode = goal;
		else
			mode = TO_SOLID;
	}
	
	private ColorState color;
	private float alphaDiff;
	private float alphaValue;
	private int mode;
	
	@Override
	public void cleanup(){
		super.cleanup();
		color = null;
	}
	
	@Override
	public void loop(){
		// Calling loop while already looping does not take the starting alpha again.
		if(state != LOOP){
			super.loop();
			
			color = (ColorState)node.getRenderState(Node.COLOR_STATE);
			
			if(color == null){
				node.setColor(ColorState.COLOR_WHITE);
				
				color = (ColorState)node.getRenderState(Node.COLOR_STATE);
			}
			
			alphaValue = color.getColor()[3];
			
			// Example: a starting alpha of 0.3 gives a distance of 0.7 for TO_SOLID and 0.3 for
			// TO_TRANSPARENT.
			if(mode == TO_SOLID)
				alphaDiff = 1.0f-alphaValue;
			else
				alphaDiff = alphaValue;
		}
	}
	
	@Override
	public void play(){
		if(state != PLAY){
			super.play();
			
			color = (ColorState)node.getRenderState(Node.COLOR_STATE);
			
			if(color == null){
				node.setColor(ColorState.COLOR_WHITE);
				
				color = (ColorState)node.getRenderState(Node.COLOR_STATE);
			}
			
			alphaValue = color.getColor()[3];
			
			if(mode == TO_SOLID)
				alphaDiff = 1.0f-alphaValue;
			else
				alphaDiff = alphaValue;
		}
	}
	
	@Override
	public void setNode(Node node){
		super.setNode(node);
		
		color = (ColorState)this.node.getRenderState(Node.COLOR_STATE);
		
		if(color == null){
			this.node.setColor(ColorState.COLOR_WHITE);
			
			color = (ColorState)this.node.getRenderState(Node.COLOR_STATE);
		}
		
		alphaValue = color.getColor()[3];
		
		if(mode == TO_SOLID)
			alphaDiff = 1.0f-alphaValue;
		else
			alphaDiff = alphaValue;
	}
	
	@Override
	public void updateInterval(){
		if(!freeze){
			if(state == PLAY){
				if(!timer.updateTimer()){
					// Fraction of the duration that has passed; halfway through a TO_SOLID fade
					// from 0.3, alpha = 0.3 + 0.5 × 0.7 = 0.65.
					float elapsed = timer.getCurrentTime() / timer.getTimeToLive();
					float [] c = color.getColor();
					
					if(mode == TO_SOLID)
						color.setColor(c[0], c[1], c[2], alphaValue+elapsed*alphaDiff);						
					else
						color.setColor(c[0], c[1], c[2], alphaValue-elapsed*alphaDiff);
				}else{
					float [] c = color.getColor();
					
					// When the timer expires, alpha is snapped to the exact goal so rounding does
					// not leave it short, and then stop resets the interval.
					if(mode == TO_SOLID)
						color.setColor(c[0], c[1], c[2], 1.0f);						
					else
						color.setColor(c[0], c[1], c[2], 0.0f);
					
					stop();
				}
			}else if(state == LOOP){
				if(!timer.updateTimer()){
					float elapsed = timer.getCurrentTime() / timer.getTimeToLive();
					float [] c = color.getColor();
					
					if(mode == TO_SOLID)
						color.setColor(c[0], c[1], c[2], alphaValue+elapsed*alphaDiff);						
					else
						color.setColor(c[0], c[1], c[2], alphaValue-elapsed*alphaDiff);
				}else{
					float [] c = color.getColor();
					
					// The direction reverses: after reaching solid, the next cycle fades from 1
					// down by 1, and after reaching transparent it rises from 0 by 1.
					if(mode == TO_SOLID){
						mode = TO_TRANSPARENT;
						
						color.setColor(c[0], c[1], c[2], 1.0f);
						alphaValue = 1.0f;
						alphaDiff = alphaValue;
					}else{
						mode = TO_SOLID;
						
						color.setColor(c[0], c[1], c[2], 0.0f);
						alphaValue = 0.0f;
						alphaDiff = 1.0f - alphaValue;
					}
					
					loopCount++;
					
					// A loopMax of 0 never satisfies this test, so the loop runs until stopped.
					if(loopCount >= loopMax && loopMax > 0){
						stop();
					}
				}
			}
		}
	}
}
